package com.briribex.android.velderex.screen.editor.pod.duration

import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.repository.ProjectRepository
import com.briribex.android.velderex.screen.editor.PreviewManager
import com.briribex.videosdk.edit.nativePort.ProjectDataManager
import kotlinx.coroutines.delay

class DurationEditorViewModel(
    private val previewManager: PreviewManager,
    private val projectRepository: ProjectRepository,
    private val sourcePath: String,
    private val selectedIndex: Int,
    private val duration: Float
) {

    /**
     * Pauses and clears the preview before the duration changes, then renders again. The
     * repository and ProjectDataManager both get the new duration, so they stay in step.
     */
    suspend fun applyPodDuration(pod: ProjectPod) {
        previewManager.apply {
            pausePreview()
            clearPreviewFrames()
        }
        // The pod is changed in place, so the caller's instance also holds the new duration.
        pod.imageDuration = duration
        projectRepository.updatePod(sourcePath, selectedIndex, pod)
        ProjectDataManager.setSourceDuration(selectedIndex, duration)
        previewManager.apply {
            startPreviewRender()
            // Waits 600 ms between starting and finishing the render; delay suspends the coroutine
            // without blocking the thread.
            delay(600)
            finishPreviewRender()
        }
    }

}
