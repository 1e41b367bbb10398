/*
 * Builds the flip tool's editor screen by inflating its layout by hand into a binding, wiring four
 * buttons to the flip view model and the shared project view model, and handing LiveData changes
 * to observer classes that each receive this fragment. The horizontal and vertical buttons toggle
 * one axis and keep the other from the view model's current flags. Apply returns the editor to pod
 * mode, and apply all first shows a confirmation popup. The binding is non-null only between
 * onCreateView and onDestroyView.
 */
package com.briribex.android.velderex.screen.editor.pod.flip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.navGraphViewModels
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.function.ModeFunction
import com.briribex.android.velderex.screen.editor.ProjectSharedViewModel
import com.briribex.android.velderex.databinding.FragmentEditorFlipBinding
import weltetor.observers.FlipHorizontalObserver
import weltetor.observers.FlipIndexObserver
import weltetor.observers.FlipModeObserver
import weltetor.observers.FlipPodObserver
import weltetor.observers.FlipStateObserver
import weltetor.observers.FlipVerticalObserver
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.briribex.android.velderex.screen.popup.SimplePopupWindow

/**
 * 翻轉工具的 Editor Fragment
 */
class WelteTorFragment : Fragment() {

    internal val viewModel: WelteTorViewModel by viewModel()
    /**
     * Scoped to the project editor navigation graph, so the fragments in that graph share one
     * instance; it supplies the project id, preview control and the edit mode.
     */
    internal val sharedViewModel: ProjectSharedViewModel by navGraphViewModels(R.id.nav_project_editor)

    /**
     * Set in onCreateView and cleared in onDestroyView; the !! in onViewCreated relies on
     * onCreateView having already filled it.
     */
    internal var binding: FragmentEditorFlipBinding? = null

    /**
     * apply all 的行為
     */
    private val applyAllAction: () -> Unit = {
        sharedViewModel.stopPreview()
        viewModel.applyAllFlip(sharedViewModel.projectId)
    }

    /**
     * Finds each required view itself and throws with the missing resource's name, so a layout
     * lacking any of the six views fails at creation rather than on a later click.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_editor_flip, container, false)

        // 找不到必要的 view 時拋出例外
        fun missingView(id: Int): Nothing = throw NullPointerException(
            "Missing required view with ID: ".plus(view.resources.getResourceName(id))
        )

        val ivApply = view.findViewById<ImageView>(R.id.flip_editor_iv_apply)
            ?: missingView(R.id.flip_editor_iv_apply)
        val ivApplyAll = view.findViewById<ImageView>(R.id.flip_editor_iv_apply_all)
            ?: missingView(R.id.flip_editor_iv_apply_all)
        val ivHorizontal = view.findViewById<ImageView>(R.id.flip_editor_iv_horizontal)
            ?: missingView(R.id.flip_editor_iv_horizontal)
        val ivVertical = view.findViewById<ImageView>(R.id.flip_editor_iv_vertical)
            ?: missingView(R.id.flip_editor_iv_vertical)
        val toolbar = view.findViewById<Toolbar>(R.id.flip_editor_toolbar)
            ?: missingView(R.id.flip_editor_toolbar)
        val tvTitle = view.findViewById<TextView>(R.id.flip_editor_tv_title)
            ?: missingView(R.id.flip_editor_tv_title)

        // Assumes the layout's root is a ConstraintLayout; any other root type throws
        // ClassCastException.
        val root = view as ConstraintLayout
        binding = FragmentEditorFlipBinding(root, ivApply, ivApplyAll, ivHorizontal, ivVertical, toolbar, tvTitle)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views so the fragment does not hold them after its view is destroyed.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.let { binding ->
            binding.flipEditorIvHorizontal.setOnClickListener {
                // Flips only the horizontal axis; with flags (false, true) this calls
                // applyPodFlip(true, true).
                viewModel.applyPodFlip(!viewModel.flipHorizontal, viewModel.flipVertical)
            }
            binding.flipEditorIvVertical.setOnClickListener {
                viewModel.applyPodFlip(viewModel.flipHorizontal, !viewModel.flipVertical)
            }
            binding.flipEditorIvApply.setOnClickListener {
                // Preview is stopped before the edit mode switches back to POD.
                sharedViewModel.stopPreview()
                sharedViewModel.setEditMode(ModeFunction.Companion.EditMode.POD)
            }
            // The clicked view anchors the popup; applyAllAction runs only if the popup invokes
            // it.
            binding.flipEditorIvApplyAll.setOnClickListener { anchor ->
                SimplePopupWindow.showCustom(context, R.layout.view_popup_apply_all, R.dimen.popup_height_apply_all, applyAllAction, anchor)
            }
        }

        // 觀察翻轉工具的各項狀態
        sharedViewModel.editModeLiveData.observe(viewLifecycleOwner, FlipModeObserver(this))
        // Each observer is tied to viewLifecycleOwner, so it stops receiving updates when the view
        // is destroyed.
        sharedViewModel.currentPodIndexLiveData.observe(viewLifecycleOwner, FlipIndexObserver(this))
        sharedViewModel.currentPodLiveData.observe(viewLifecycleOwner, FlipPodObserver(this))
        viewModel.horizontalFlipState.observe(viewLifecycleOwner, FlipHorizontalObserver(this))
        viewModel.verticalFlipState.observe(viewLifecycleOwner, FlipVerticalObserver(this))
        viewModel.eventManager.stateLiveData.observe(viewLifecycleOwner, FlipStateObserver(this))
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
