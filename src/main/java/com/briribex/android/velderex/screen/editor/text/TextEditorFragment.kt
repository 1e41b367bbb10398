/*
 * Controls the lower text-editing area: a four-tab strip for align, font, art and animation, the
 * matching panels, and a text input dialog. Tab clicks go through selectEditMode into
 * TextEditorSharedViewModel. Its editModeLiveData calls back onEditMode, which shows one panel,
 * re-syncs the selected tab and, in input mode, opens the dialog. The done button either shows
 * IapC365Fragment or ends editing. Animation choices arrive as fragment results and are written
 * onto ProjectSharedViewModel.editingText. binding is non-null only between onCreateView and
 * onDestroyView, so every binding!! call must stay inside that window.
 */
package com.briribex.android.velderex.screen.editor.text

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.asLiveData
import androidx.navigation.navGraphViewModels
import com.google.android.material.tabs.TabLayout
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.projectenum.AnimInOut
import com.briribex.android.velderex.model.projectenum.AnimInPlace
import com.briribex.android.velderex.screen.editor.ProjectSharedViewModel
import com.briribex.android.velderex.screen.iap.IapC365Fragment
import app.ui.util.isProAnimInOut
import app.ui.util.isProAnimInPlace
import talletor.EditModeObserver
import talletor.TextEditCancelListener
import talletor.TextEditConfirmListener
import talletor.TextEditDismissListener
import talletor.TextTabObserver
import talletor.TextTabsInitializer
import com.briribex.android.velderex.databinding.FragmentEditorTextBinding

/**
 * 文字編輯模式下半部主控制區 fragment
 * 可在此切換 對齊，字型，藝術字，動畫 四個頁籤
 */
class TextEditorFragment : Fragment() {

	companion object {

		/**
		 * Tab index used for any mode without its own tab, which here means TEXT_EDIT_INPUT.
		 */
		const val DEFAULT_TAB_INDEX = 0

		/**
		 * 設定在文字編輯狀態中[FragmentEditorTextBinding.editorTextIvDone]的icon
		 * 在編輯文字時，若當前targetText的動畫為special且非pro用戶，則使用special的icon
		 */
		fun TextEditorFragment.updateDoneIcon() {
			// A text counts as special when any one of its in, out or in-place animations is a pro
			// animation. Example: overallAnim is pro and the user is not pro, so the icon is
			// ic_done_special. With no editingText, the elvis branch uses the plain icon.
			projectViewModel.editingText?.let { targetText ->
				val isProUser = projectViewModel.isProUnlocked()
				val isSpecialAnim = targetText.inAnim.isProAnimInOut()
						|| targetText.outAnim.isProAnimInOut()
						|| targetText.overallAnim.isProAnimInPlace()
				val resId = if (isSpecialAnim && !isProUser) {
					R.drawable.ic_done_special
				} else {
					R.drawable.ic_done
				}
				binding!!.editorTextIvDone.setImageResource(resId)
			} ?: let {
				binding!!.editorTextIvDone.setImageResource(R.drawable.ic_done)
			}
		}
	}

	/**
	 * Both view models are scoped to the nav_project_editor graph, so fragments in that graph
	 * share the same instances and the same edit mode.
	 */
	val projectViewModel by navGraphViewModels<ProjectSharedViewModel>(R.id.nav_project_editor)

	val textEditorViewModel by navGraphViewModels<TextEditorSharedViewModel>(R.id.nav_project_editor)

	var binding: FragmentEditorTextBinding? = null

	/**
	 * 用於輸入文字的dialog
	 */
	var inputDialog: AlertDialog? = null

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
	): View {
		// The binding is bound to the inflated root here and released in onDestroyView.
		return inflater.inflate(R.layout.fragment_editor_text, container, false).apply {
			binding = FragmentEditorTextBinding.bind(this)
		}
	}

	override fun onDestroyView() {
		// The listener is removed before the view goes away so tab events cannot reach a fragment
		// whose binding is null.
		binding!!.editorTextTab.removeOnTabSelectedListener(tabSelectedListener)
		// The dismiss listener is cleared first so dismissing the dialog during teardown does not
		// run TextEditDismissListener.
		inputDialog?.setOnDismissListener(null)
		inputDialog?.dismiss()
		inputDialog = null
		super.onDestroyView()
		// Cleared after super; any binding!! access after this point throws.
		binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		//	設定 當使用者 選取不同頁籤 時的處理
		binding!!.editorTextTab.addOnTabSelectedListener(tabSelectedListener)

		//	設定文字編輯完成
		binding!!.editorTextIvDone.setOnClickListener {
			//	使用了special動畫且非pro用戶時，顯示購買頁面；否則結束文字編輯
			val isAnimInOutPro = projectViewModel.editingText?.let { targetText ->
				(targetText.inAnim.isProAnimInOut()
						|| targetText.outAnim.isProAnimInOut())
			} ?: false
			// Both flags fall back to false when no text is being edited, which leads to the else
			// branch below.
			val isAnimInPlacePro = projectViewModel.editingText?.let { targetText ->
				targetText.overallAnim.isProAnimInPlace()
			} ?: false
			val isProUser = projectViewModel.isProUnlocked()
			// In-place takes priority. If both the in-place and the in/out animations are pro, the
			// source is Text_InPlace.
			val source = when {
				isAnimInPlacePro -> "Text_InPlace"
				isAnimInOutPro -> "Text_InOut"
				else -> null
			}
			if (source != null && !isProUser) {
				IapC365Fragment.show(childFragmentManager, source)
			} else {
				// Non-pro animations, or a pro user, close the input state and leave text editing.
				textEditorViewModel.inputActive = false
				projectViewModel.endEditingText()
			}
		}
		//	接收來自動畫頁面回傳的編輯結果
		with(childFragmentManager) {
			// Tied to viewLifecycleOwner, so the listener is dropped with the view. Child
			// fragments post their results under rcTextAnimFragment.
			setFragmentResultListener(
				"rcTextAnimFragment",
				viewLifecycleOwner
			) { requestKey, bundle ->
				when (requestKey) {
					"rcTextAnimFragment" -> {
						// Missing string keys read as null and decide which branch below runs.
						// Missing float keys read as 0f.
						val inAnimName = bundle.getString("keyInAnim")
						val outAnimName = bundle.getString("keyOutAnim")
						val inOutTime = bundle.getFloat("keyInOutTime")
						val overallAnimName = bundle.getString("keyOverallAnim")
						val overallAnimTime = bundle.getFloat("keyOverallTime")
						val overallRepeatInteval = bundle.getFloat("keyOverallInterval")
						//	接收到[AnimInOut]的設定結果
						if (inAnimName != null && outAnimName != null) {
							// valueOf throws IllegalArgumentException for a name that is not an
							// AnimInOut constant.
							val inAnim = AnimInOut.valueOf(inAnimName)
							val outAnim = AnimInOut.valueOf(outAnimName)
							projectViewModel.editingText?.apply {
								this.inAnim = inAnim
								this.outAnim = outAnim
								this.inOutAnimTime = inOutTime
								// In/out and in-place animations are exclusive. Choosing in/out
								// resets in-place to NONE with 1f time and interval, and the
								// in-place branch does the reverse. If a bundle carries both, the
								// in-place branch runs last and wins.
								this.overallAnim = AnimInPlace.NONE
								this.overallAnimTime = 1f
								this.overallAnimInterval = 1f
								// The same object is set again so textLiveData observers see the
								// changed fields.
								projectViewModel.textLiveData.value = this
							}
						}
						//	接收到[AnimInPlace]的設定結果
						if (overallAnimName != null) {
							// valueOf throws for a name that is not an AnimInPlace constant.
							val overallAnim = AnimInPlace.valueOf(overallAnimName)
							projectViewModel.editingText?.apply {
								this.inAnim = AnimInOut.NONE
								this.outAnim = AnimInOut.NONE
								this.inOutAnimTime = 1f
								this.overallAnim = overallAnim
								this.overallAnimTime = overallAnimTime
								this.overallAnimInterval = overallRepeatInteval
								projectViewModel.textLiveData.value = this
							}
						}
					}
				}
			}
		}
		//	projectviewmodel的pro狀態是flow，需要轉換成livedata才能觀測
		with(projectViewModel) {
			editModeLiveData.observe(
				viewLifecycleOwner,
				EditModeObserver(this@TextEditorFragment)
			)
			//	正在編輯的文字更新
			textLiveData.observe(
				viewLifecycleOwner,
				TextTabObserver(this@TextEditorFragment)
			)
			//	文字編輯模式
			textEditorViewModel.editModeLiveData.observe(viewLifecycleOwner, this@TextEditorFragment::onEditMode)
			//	確認是否為pro版本
			isProUser.asLiveData().observe(
				viewLifecycleOwner,
				TextTabsInitializer(this@TextEditorFragment)
			)
		}
	}

	/**
	 * 設定當使用者 選取不同頁籤 時的處理
	 */
	private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {

		override fun onTabSelected(tab: TabLayout.Tab?) = selectEditMode(tab)

		override fun onTabReselected(tab: TabLayout.Tab?) {
			//	do nothing
		}

		override fun onTabUnselected(tab: TabLayout.Tab?) {
			//	do nothing
		}

		//	更新編輯模式
		private fun selectEditMode(tab: TabLayout.Tab?) {
			// Positions 0 to 3 map to align, font, art and animation. A null tab or any other
			// position maps to input.
			textEditorViewModel.setEditMode(when (tab?.position) {
				0 -> TextEditorSharedViewModel.TextEditMode.TEXT_EDIT_ALIGN
				1 -> TextEditorSharedViewModel.TextEditMode.TEXT_EDIT_FONT
				2 -> TextEditorSharedViewModel.TextEditMode.TEXT_EDIT_ART
				3 -> {
					//	沒有正在編輯的文字時，維持目前的編輯模式
					if (projectViewModel.editingText == null) {
						// Returning the current mode makes setEditMode return early, so the
						// visible panel does not change.
						textEditorViewModel.getEditMode()
					} else {
						TextEditorSharedViewModel.TextEditMode.TEXT_EDIT_ANIM
					}
				}
				else -> TextEditorSharedViewModel.TextEditMode.TEXT_EDIT_INPUT
			})
		}
	}

	/**
	 * 根據編輯模式來對應的導向編輯fragment
	 */
	private fun onEditMode(
		editMode: TextEditorSharedViewModel.TextEditMode
	) {
		//	顯示選取的文字編輯頁面
		binding!!.editorTextAlignment.isVisible = editMode == TextEditorSharedViewModel.TextEditMode.TEXT_EDIT_ALIGN
				|| editMode == TextEditorSharedViewModel.TextEditMode.TEXT_EDIT_INPUT
		// Input mode shares the alignment panel, so exactly one panel is visible for every mode.
		binding!!.editorTextFont.isVisible = editMode == TextEditorSharedViewModel.TextEditMode.TEXT_EDIT_FONT
		binding!!.editorTalleTor.isVisible = editMode == TextEditorSharedViewModel.TextEditMode.TEXT_EDIT_ART
		binding!!.editorTextAnimation.isVisible = editMode == TextEditorSharedViewModel.TextEditMode.TEXT_EDIT_ANIM

		//	同步tabs的選取狀態
		val tabIndex = when (editMode) {
			TextEditorSharedViewModel.TextEditMode.TEXT_EDIT_ALIGN -> 0
			TextEditorSharedViewModel.TextEditMode.TEXT_EDIT_FONT -> 1
			TextEditorSharedViewModel.TextEditMode.TEXT_EDIT_ART -> 2
			TextEditorSharedViewModel.TextEditMode.TEXT_EDIT_ANIM -> 3
			else -> DEFAULT_TAB_INDEX
		}
		// When the tab changes, selectTab fires onTabSelected, which calls setEditMode. The
		// equality check in setEditMode keeps that echo from looping.
		binding!!.editorTextTab.selectTab(binding!!.editorTextTab.getTabAt(tabIndex), true)
		if (editMode == TextEditorSharedViewModel.TextEditMode.TEXT_EDIT_INPUT) {
			context?.also { context ->
				if (inputDialog == null) {
					// A dialog is built and shown only while inputDialog is null, so a dialog that
					// is still referenced is not rebuilt or stacked.
					inputDialog = AlertDialog.Builder(context)
						.create()
						.apply {
							val inputView = LayoutInflater
								.from(context)
								.inflate(R.layout.dialog_text_editor_input, null)
							val editText = inputView.findViewById<AppCompatEditText>(R.id.text_editor_input_et_input)
							editText?.let { editText ->
								// 已有内容的话默认展示
								val contentText = projectViewModel.editingText?.contentText ?: ""
								editText.setText(contentText)
							}
							// A button missing from the layout simply gets no listener. Done and
							// cancel receive the same EditText and this fragment.
							inputView.findViewById<Button>(R.id.text_editor_input_btn_done)?.let { button ->
								button.setOnClickListener(TextEditConfirmListener(editText, this@TextEditorFragment, context))
							}
							inputView.findViewById<Button>(R.id.text_editor_input_btn_cancel)?.let { button ->
								button.setOnClickListener(TextEditCancelListener(editText, this@TextEditorFragment, context))
							}
							setView(inputView)
							// 窗口关闭的处理
							setOnDismissListener(TextEditDismissListener(this@TextEditorFragment, context))
							// 设置透明背景
							window?.setBackgroundDrawableResource(R.drawable.img_rectangle_transparent)
						}.apply {
							//	顯示dialog
							show()
						}
				}
			}
		}
	}

}
