/*
 * Applies a new display duration to one pod: scene and redo events are posted first, then the pod,
 * the repository and the native project data get the duration, then an audio event and, at least
 * 600 ms later, a transition event.
 */
package com.briribex.android.velderex.screen.editor.pod.duration

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.model.project.WovProjectRepository as ProjectRepository
import com.briribex.android.velderex.screen.editor.PreviewManager
import com.briribex.videosdk.edit.nativePort.ProjectDataManager
import kotlinx.coroutines.delay

class DurationEditorViewModel(
    val previewManager: PreviewManager,
    val projectRepository: ProjectRepository
) : ViewModel() {

    var projectId = ""
    var podIndex = 0
    /** Seconds the picture lasts, as the seekbar sets it. */
    var duration = 1f
    val durationLiveData = MutableLiveData(duration)

    /**
     * Needs projectId and podIndex set first, and it suspends for the delay, so it has to run
     * inside a coroutine.
     */
    suspend fun applyPodDuration(pod: ProjectPod) {
        previewManager.apply {
            postSceneEvent()
            postRedoEvent()
        }
        pod.imageDuration = duration
        projectRepository.updatePod(projectId, podIndex, pod)
        ProjectDataManager.setSourceDuration(podIndex, duration)
        previewManager.apply {
            postAudioEvent()
            delay(600)
            postTransitionEvent()
        }
    }

}
