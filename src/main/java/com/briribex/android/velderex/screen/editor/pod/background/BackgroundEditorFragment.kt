/*
 * Hosts the pod background editor, where the user either picks a solid color from a horizontal
 * list or sets a blur strength on a snapping slider, and applies the result to the current pod or
 * to every pod. Two tab views switch between the modes; whichever is selected decides which
 * analytics event fires and whether apply-all sends a color or a blur. The slider's value is kept
 * in `backgroundViewModel.bgBlur` and mirrored to `blurLiveData`. The nav-graph-scoped
 * `projectViewModel` supplies the project, pod and preview state and receives the edit-mode
 * change.
 */
package com.briribex.android.velderex.screen.editor.pod.background

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import analytics2.EventBroadcaster
import com.briribex.util.ViewUtils.setThrottledOnClickListener
import editorhelper.BlurObserver
import editorhelper.CurrentPodIndexObserver
import editorhelper.CurrentPodObserver
import editorhelper.EditModeObserver
import editorhelper.EventObserver
import com.briribex.android.velderex.screen.editor.podeditor.SnapToPositionRunnable
import app.anim.ColorAdapter
import app.anim.ScrollPageListener
import app.anim.SliderAdapter
import com.briribex.android.velderex.screen.popup.SimplePopupWindow
import app.ui.util.attachSnapHelper
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.databinding.FragmentEditorBackgroundBinding
import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode
import com.briribex.android.velderex.screen.editor.ProjectSharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

@SuppressLint("ClickableViewAccessibility")
class BackgroundEditorFragment : Fragment() {

    /**
     * Non-null only between `onCreateView` and `onDestroyView`; every `!!` below relies on being
     * called inside that window.
     */
    var binding: FragmentEditorBackgroundBinding? = null
    /**
     * Scoped to the `nav_project_editor` graph, so this instance is shared with the other
     * destinations in that graph rather than created per fragment.
     */
    val projectViewModel by navGraphViewModels<ProjectSharedViewModel>(R.id.nav_project_editor)
    /**
     * Koin view model owned by this fragment, so it is separate from the shared project view
     * model.
     */
    val backgroundViewModel by viewModel<BackgroundEditorViewModel>()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // `attachToRoot` is false because the fragment manager adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(
                R.layout.fragment_editor_background,
                container,
                false
        )
        binding = FragmentEditorBackgroundBinding.bind(rootView)
        return rootView
    }

    /**
     * Both adapters are cleared and the blur list's scroll is stopped while the binding still
     * exists; `binding` is nulled only after `super.onDestroyView()`.
     */
    override fun onDestroyView() {
        binding!!.backgroundEditorRvBlur.adapter = null
        binding!!.backgroundEditorRvColor.adapter = null
        binding!!.backgroundEditorRvBlur.stopScroll()
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.backgroundEditorRvColor.also {
            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = ColorAdapter(
                    Config.colorHexes,
                    object : ColorAdapter.OnColorSelectedListener {
                        override fun onColorSelected(color: Int) {
                            backgroundViewModel.applyPodBgColor(color)
                        }
                    }
            )
        }

        // Color mode is the initial selection, which the apply handlers read to choose the color
        // events and the color branch of apply-all.
        binding!!.backgroundEditorTvColor.isSelected = true
        // `it.isSelected` is always true at this point, so the conditionals always deselect the
        // blur tab, hide the blur panel and show the color list. Entering color mode also resets
        // the pod background to `Color.TRANSPARENT`.
        binding!!.backgroundEditorTvColor.setThrottledOnClickListener {
            it.isSelected = true
            binding!!.backgroundEditorTvBlur.isSelected = !it.isSelected
            binding!!.backgroundEditorBlur.visibility = if (it.isSelected) View.INVISIBLE else View.VISIBLE
            binding!!.backgroundEditorRvColor.visibility = if (it.isSelected) View.VISIBLE else View.INVISIBLE
            backgroundViewModel.applyPodBgColor(Color.TRANSPARENT)
        }

        // Mirror of the color tab: it always shows the blur panel, hides the color list, and
        // applies a starting blur of 1.0f.
        binding!!.backgroundEditorTvBlur.setThrottledOnClickListener {
            it.isSelected = true
            binding!!.backgroundEditorTvColor.isSelected = !it.isSelected
            binding!!.backgroundEditorBlur.visibility = if (it.isSelected) View.VISIBLE else View.INVISIBLE
            binding!!.backgroundEditorRvColor.visibility = if (!it.isSelected) View.VISIBLE else View.INVISIBLE
            backgroundViewModel.applyPodBgBlur(1.0f)
        }

        binding!!.backgroundEditorRvBlur.also {
            // The list is stretched to `Config.totalWidth` before a layout manager or adapter is
            // attached.
            it.layoutParams.width = Config.totalWidth
            val snapHelper = PagerSnapHelper()
            it.layoutManager = object : LinearLayoutManager(it.context, LinearLayoutManager.HORIZONTAL, false) {
                // Runs after every layout pass. When a blur value is stored, it jumps to the
                // matching slider position. Posting the snap runnable defers it until after the
                // current layout, so `PagerSnapHelper` can align that item.
                override fun onLayoutCompleted(state: RecyclerView.State) {
                    super.onLayoutCompleted(state)

                    // Moves the slider to the current blur value once it has been laid out
                    backgroundViewModel.bgBlur?.let { value ->
                        val position = (it.adapter as? SliderAdapter)?.valueToPosition(value)
                        position?.let { pos ->
                            binding!!.backgroundEditorRvBlur.run {
                                scrollToPosition(pos)
                                post(SnapToPositionRunnable(this, pos, snapHelper))
                            }
                        }
                    }
                }
            }
            // Blur values and list positions are converted through this adapter's
            // `valueToPosition` and `positionToValue`.
            it.adapter = SliderAdapter(0.1, 4.0, 1)

            it.attachSnapHelper(
                    snapHelper,
                    object : ScrollPageListener.PageChangeListener {
                        // Fires for programmatic scrolls as well, such as the restore in
                        // `onLayoutCompleted`. The stored value and LiveData are updated on every
                        // call, but the blur is applied to the pod only when `fromUser` is true,
                        // so restoring the position does not re-apply it.
                        override fun onPageSelected(position: Int, rv: RecyclerView, fromUser: Boolean) {
                            backgroundViewModel.previewManager.postSceneEvent()
                            (binding!!.backgroundEditorRvBlur.adapter as? SliderAdapter)?.also { adapter ->
                                val value = adapter.positionToValue(position)
                                backgroundViewModel.bgBlur = value
                                backgroundViewModel.blurLiveData.value = value
                                if (fromUser) {
                                    backgroundViewModel.applyPodBgBlur(value)
                                }
                            }
                        }
                    }
            )
        }

        // Stops the preview, logs a blur or color success event depending on the selected tab,
        // then returns the editor to POD mode.
        binding!!.backgroundEditorIvApply.setOnClickListener {
            projectViewModel.stopPreview()
            if (binding!!.backgroundEditorTvBlur.isSelected) {
                EventBroadcaster.instance
                        .dispatchEvent("PodTool_Success_Blur_Pod", null)
            } else {
                EventBroadcaster.instance
                        .dispatchEvent("PodTool_Success_Color_Pod", null)
            }
            projectViewModel.setEditMode(EditMode.POD)
        }

        // In blur mode, sends the stored blur with a null color. Otherwise it sends the editing
        // pod's `bgColor`, which is null when no pod is being edited, with a null blur. Unlike the
        // single apply, this action does not change the edit mode.
        val applyAllAction: () -> Unit = {
            projectViewModel.stopPreview()

            if (binding!!.backgroundEditorTvBlur.isSelected) {
                EventBroadcaster.instance
                        .dispatchEvent("PodTool_Success_Blur_All", null)
                backgroundViewModel.applyAllBg(projectViewModel.projectId, null, backgroundViewModel.bgBlur)
            } else {
                EventBroadcaster.instance
                        .dispatchEvent("PodTool_Success_Color_All", null)
                backgroundViewModel.applyAllBg(projectViewModel.projectId, projectViewModel.editingPod?.bgColor, null)
            }
        }

        // The action is handed to a popup anchored on the tapped button instead of running
        // immediately.
        binding!!.backgroundEditorIvApplyAll.setOnClickListener { btnView ->
            SimplePopupWindow.showCustom(
                    context,
                    R.layout.view_popup_apply_all,
                    R.dimen.popup_height_apply_all,
                    applyAllAction,
                    btnView,
            )
        }

        // Every observer is tied to `viewLifecycleOwner`, so it stops receiving updates once the
        // view is destroyed and `binding` becomes null. Each observer is given this fragment.
        backgroundViewModel.eventManager.liveData.observe(
                viewLifecycleOwner,
                EventObserver(this),
        )
        backgroundViewModel.blurLiveData.observe(
                viewLifecycleOwner,
                BlurObserver(this),
        )
        projectViewModel.editModeLiveData.observe(
                viewLifecycleOwner,
                EditModeObserver(this),
        )
        projectViewModel.currentPodLiveData.observe(
                viewLifecycleOwner,
                CurrentPodObserver(this),
        )
        projectViewModel.currentPodIndexLiveData.observe(
                viewLifecycleOwner,
                CurrentPodIndexObserver(this),
        )
    }

    companion object {
        const val STATE_NONE = 0
    }
}
