/*
 * Hosts a horizontal snapping slider for picking a pod's volume and connects it to two view
 * models. The project view model is shared through the project editor navigation graph, while the
 * volume view model belongs to this fragment. Scrolling the slider writes the chosen value into
 * the volume view model, and a touch-made choice is then written to the selected pod. The two
 * buttons either return to pod editing or, through a popup, apply the value to every pod. The
 * observers registered at the end keep the UI in step with both view models for the life of the
 * view.
 */
package com.briribex.android.velderex.screen.editor.pod.volume

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.function.ModeFunction
import com.briribex.android.velderex.screen.editor.ProjectSharedViewModel
import com.briribex.android.velderex.databinding.FragmentEditorVolumeBinding
import app.volume.observers.RecyclerCenterScroller
import app.volume.observers.VolumeEditModeObserver
import app.volume.observers.VolumeEditorViewModel
import app.volume.observers.VolumeEventObserver
import app.volume.observers.VolumePercentObserver
import app.volume.observers.VolumeScaleObserver
import app.volume.observers.VolumeSelectionObserver
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.briribex.android.velderex.screen.popup.SimplePopupWindow
import app.anim.ScrollPageListener
import app.anim.SliderAdapter
import app.ui.util.attachSnapHelper

class VolumeEditorFragment : Fragment() {
    companion object {
        const val INITIAL_INDEX = 0
    }

    /**
     * Lazy because the nav controller and its back-stack entry can only be looked up once the
     * fragment is attached, and the entry must already be on the back stack or the lookup throws.
     */
    private val navGraphEntry by lazy { findNavController().getBackStackEntry(R.id.nav_project_editor) }

    /**
     * Scoped to the editor graph's back-stack entry, so every fragment in that graph gets the same
     * ProjectSharedViewModel instance.
     */
    private val projectViewModelLazy = createViewModelLazy(
        ProjectSharedViewModel::class,
        { navGraphEntry.viewModelStore },
        { navGraphEntry.defaultViewModelProviderFactory }
    )
    val projectViewModel by projectViewModelLazy

    private val volumeViewModelLazy = viewModel<VolumeEditorViewModel>()
    val volumeViewModel by volumeViewModelLazy

    /**
     * Non-null only between onCreateView and onDestroyView, and the !! uses below depend on that
     * window.
     */
    var binding: FragmentEditorVolumeBinding? = null

    /**
     * Handed to the apply-all popup; it stops the preview before the volume is written to every
     * pod of the current project.
     */
    val applyAllAction: () -> Unit = {
        projectViewModel.stopPreview()

        val label = projectViewModel.projectId
        volumeViewModel.applyAllVolume(label)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentEditorVolumeBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        // Halts any fling or smooth scroll while the view still exists, before the binding is
        // dropped.
        binding!!.volumeEditorRv.stopScroll()
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.volumeEditorRv.let { rv ->
            // One snap helper is shared by the layout manager and the page listener
            val snapHelper = LinearSnapHelper()

            with(rv.layoutParams) {
                width = Config.totalWidth

                // This runs after each layout pass, so the list jumps to the slot for
                // volumeViewModel.volume every time. A posted RecyclerCenterScroller, given the
                // shared snap helper, then settles that slot in the centre.
                rv.layoutManager = object : LinearLayoutManager(rv.context, HORIZONTAL, false) {
                    override fun onLayoutCompleted(state: RecyclerView.State) {
                        super.onLayoutCompleted(state)

                        snapHelper.let {
                            val sliderAdapter = rv.adapter as? SliderAdapter

                            // Scroll to the current volume once the layout is done
                            sliderAdapter?.valueToPosition(volumeViewModel.volume)?.let { firstIndex ->
                                val recyclerView = binding!!.volumeEditorRv
                                recyclerView.scrollToPosition(firstIndex)
                                recyclerView.post(RecyclerCenterScroller(recyclerView, firstIndex, it))
                            }
                        }
                    }
                }
            }

            // The layout manager and the page listener read this back as a SliderAdapter to map a
            // volume to a position and a position back to a volume.
            rv.adapter = SliderAdapter(0.0, 1.0, 2)

            rv.attachSnapHelper(snapHelper, object : ScrollPageListener.PageChangeListener {
                override fun onPageSelected(index: Int, rv: RecyclerView, isTouched: Boolean) {
                    volumeViewModel.previewManager.postRedoEvent()

                    // A selection made with no SliderAdapter attached stops here, after the redo
                    // event has already been posted.
                    val adapter = binding!!.volumeEditorRv.adapter as? SliderAdapter ?: return

                    val volumeScale = adapter.positionToValue(index)
                    // Both are set because applyPodVolume and applyAllVolume read the plain field,
                    // while VolumePercentObserver observes the LiveData.
                    volumeViewModel.volume = volumeScale
                    volumeViewModel.volumeLiveData.value = volumeScale

                    // Only a touch-driven selection is applied to the pod
                    if (isTouched) {
                        volumeViewModel.applyPodVolume()
                    }
                }
            })
        }

        // No volume is written here, since touch-made selections were already applied in
        // onPageSelected.
        binding!!.volumeEditorIvApply.setOnClickListener {
            projectViewModel.stopPreview()

            projectViewModel.setEditMode(ModeFunction.Companion.EditMode.POD)
        }

        // Only opens the popup; the apply-all work is in applyAllAction, which is passed to it.
        binding!!.volumeEditorIvApplyAll.setOnClickListener { view ->
            SimplePopupWindow.showCustom(context,
                R.layout.view_popup_apply_all,
                R.dimen.popup_height_apply_all,
                applyAllAction,
                view)
        }

        // Observers registration
        projectViewModel.editModeLiveData.observe(viewLifecycleOwner, VolumeEditModeObserver(this))
        // Each observer is bound to viewLifecycleOwner, so it is removed when the view is
        // destroyed and registered again with the next view.
        projectViewModel.currentPodIndexLiveData.observe(
            viewLifecycleOwner,
            VolumeSelectionObserver(this)
        )
        projectViewModel.currentPodLiveData.observe(viewLifecycleOwner, VolumeScaleObserver(this))
        volumeViewModel.volumeLiveData.observe(viewLifecycleOwner, VolumePercentObserver(this))
        volumeViewModel.eventManager.liveData.observe(viewLifecycleOwner, VolumeEventObserver(this))
    }
}
