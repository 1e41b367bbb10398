package com.briribex.android.velderex.screen.editor.pod.duration

import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.project.ProjectPod
import kotlin.math.roundToInt

/** Puts the scene's picture duration on the seekbar, whose progress p stands for (p + 10) / 10 s. */
class CurrentPodObserver(private val fragment: DurationEditorFragment) : Observer<ProjectPod?> {
    override fun onChanged(pod: ProjectPod?) {
        val duration = pod?.imageDuration ?: return
        fragment.viewModel.duration = duration
        fragment.viewModel.durationLiveData.value = duration
        fragment.binding?.durationEditorSeekbar?.progress = (duration * 10).roundToInt() - 10
    }
}
