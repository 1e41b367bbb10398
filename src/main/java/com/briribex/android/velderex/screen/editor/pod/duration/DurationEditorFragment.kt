/*
 * Shows a seek bar for choosing a pod's duration, with a label that follows the thumb while
 * dragging, and hands the chosen value to DurationEditorViewModel. The view binding is built by
 * hand in onCreateView and cleared in onDestroyView, so every binding!! access is valid only
 * between those two calls. Dragging updates the view model's duration and durationLiveData.
 * Releasing the thumb applies the duration to the current pod when it differs, then sets the
 * shared preview range. The apply button stops preview and returns the shared editor to POD mode,
 * and four observers tie the fragment to shared and local LiveData.
 */
package com.briribex.android.velderex.screen.editor.pod.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import androidx.navigation.navGraphViewModels
import androidx.viewbinding.ViewBindings
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.function.ModeFunction
import com.briribex.android.velderex.screen.editor.ProjectSharedViewModel
import com.briribex.android.velderex.databinding.DurationEditorBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class DurationEditorFragment : Fragment() {

    companion object {
        const val INITIAL_VALUE = 0
    }

    /**
     * Scoped to the nav_project_editor graph, so other destinations in that graph get the same
     * instance.
     */
    val sharedViewModel: ProjectSharedViewModel by navGraphViewModels(R
        .id.nav_project_editor)

    /**
     * Provided through Koin.
     */
    val viewModel: DurationEditorViewModel by viewModel()

    /**
     * Non-null only while the fragment's view exists.
     */
    var binding: DurationEditorBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_editor_duration, container, false)

        // id of the first required child view that could not be found
        var missingId = R.id.duration_editor_iv
        // Each lookup first records its own id in missingId, so when a lookup returns null and the
        // nesting falls through, the exception names that view.
        val editorIv = ViewBindings.findChildViewById<ImageView>(rootView, R.id.duration_editor_iv)
        if (editorIv != null) {
            missingId = R.id.duration_editor_iv_apply
            val applyIv = ViewBindings.findChildViewById<ImageView>(rootView, R.id.duration_editor_iv_apply)
            if (applyIv != null) {
                missingId = R.id.duration_editor_seekbar
                val seekBar = ViewBindings.findChildViewById<SeekBar>(rootView, R.id.duration_editor_seekbar)
                if (seekBar != null) {
                    missingId = R.id.duration_editor_toolbar
                    val toolbar = ViewBindings.findChildViewById<Toolbar>(rootView, R.id.duration_editor_toolbar)
                    if (toolbar != null) {
                        missingId = R.id.duration_editor_tv
                        val durationTv = ViewBindings.findChildViewById<TextView>(rootView, R.id.duration_editor_tv)
                        if (durationTv != null) {
                            missingId = R.id.duration_editor_tv_title
                            val titleTv = ViewBindings.findChildViewById<TextView>(rootView, R.id.duration_editor_tv_title)
                            if (titleTv != null) {
                                // The root is cast to ConstraintLayout; a layout with another root
                                // type throws ClassCastException here.
                                binding = DurationEditorBinding(
                                    rootView as ConstraintLayout,
                                    editorIv,
                                    applyIv,
                                    seekBar,
                                    toolbar,
                                    durationTv,
                                    titleTv
                                )

                                return rootView
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the six lookups returned null.
        throw NullPointerException(
            "Missing required view with ID: ".plus(rootView.resources.getResourceName(missingId))
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Cleared so that binding!! used after this point throws instead of touching the destroyed
        // view.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.durationEditorSeekbar.setOnSeekBarChangeListener(
            SeekBarListener(binding!!.durationEditorSeekbar, this)
        )
        binding!!.durationEditorIvApply.setOnClickListener {
            sharedViewModel.stopPreview()
            sharedViewModel.setEditMode(ModeFunction.Companion.EditMode.POD)
        }

        // All observers use viewLifecycleOwner, so they stop when the view is destroyed and are
        // registered again with each new view.
        sharedViewModel
            .editModeLiveData
            .observe(viewLifecycleOwner, EditModeObserver(this))
        sharedViewModel
            .currentPodLiveData
            .observe(viewLifecycleOwner, CurrentPodObserver(this))
        viewModel
            .durationLiveData
            .observe(viewLifecycleOwner, DurationObserver(this))
        sharedViewModel
            .currentPodIndexLiveData
            .observe(viewLifecycleOwner, PodIndexObserver(this))
    }

    /**
     * Keeps the seek bar it was created with and uses that one, not the callback argument, for its
     * measurements.
     */
    private class SeekBarListener(
        private val seekBar: SeekBar,
        private val fragment: DurationEditorFragment
    ) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(
            seekBar: SeekBar?,
            progress: Int,
            fromUser: Boolean
        ) {
            // Progress changes made from code rather than by touch are ignored, so they move
            // neither the label nor the duration.
            if (fromUser) {
                // Thumb travel spans the bar width minus one thumb offset on each side. With width
                // 1000, thumbOffset 20, max 100 and progress 50, this gives 960 × 0.5 = 480 px.
                val translation = ((this.seekBar.measuredWidth - this.seekBar.thumbOffset * 2) *
                    progress.toFloat() / this.seekBar.max).toInt()
                // offsetLeftAndRight shifts by a delta, so the label's current centre is
                // subtracted to move that centre onto the thumb's x position.
                fragment.binding!!.durationEditorTv.offsetLeftAndRight((this.seekBar.left +
                    this.seekBar.thumbOffset + translation - (fragment.binding!!.durationEditorTv.left
                    + fragment.binding!!.durationEditorTv
                    .measuredWidth / 2)))

                // Maps progress to duration in steps of 0.1, starting at 1: progress 0 gives 1.0
                // and progress 25 gives 3.5.
                fragment.viewModel.duration = (progress + 10) / 10f
                fragment.viewModel.durationLiveData.value = fragment.viewModel.duration
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            fragment.binding!!.durationEditorTv.visibility = View.VISIBLE

            // A redo event is posted as the drag begins, before any duration is applied.
            fragment.viewModel.previewManager.postRedoEvent()
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            fragment.binding!!.durationEditorTv.visibility = View.INVISIBLE
            // If the project or pod is missing, nothing is applied, but the preview range below is
            // still set.
            fragment.viewModel.projectRepository
                .getProject(fragment.viewModel.projectId)
                ?.let { project ->
                    project.podList.getOrNull(fragment.viewModel.podIndex)
                }?.let { projectPod ->
                    if (projectPod.imageDuration != fragment.viewModel.duration) {
                        // Launched in the view model's scope. Dispatchers.Main dispatches the
                        // block, so setPreviewRange below runs before applyPodDuration starts.
                        fragment.viewModel.viewModelScope.launch(Dispatchers.Main) {
                            fragment.viewModel.applyPodDuration(projectPod)
                        }
                    }
                }

            // The range ends 0.01 short of the duration, so a duration of 3.5 gives 0 to 3.49.
            fragment.sharedViewModel
                .setPreviewRange(
                    0f,
                    fragment.viewModel.duration - 0.01f
                )
        }
    }
}
