/*
 * Saves a project's audio through the repository and publishes it to audioLiveData, inside the
 * loading indicator and between a processing event and a done event.
 */
package com.briribex.android.velderex.screen.editor

import com.briribex.android.velderex.model.project.ProjectAudio
import kotlinx.coroutines.delay

suspend fun ProjectSharedViewModel.updateAudio(audio: ProjectAudio) {
    audio.let {
        eventChannel.post(ProjectSharedViewModel.EditorEvent.ProcessingEvent)
        loadingController.show()
        projectRepository.updateAudio(projectId, audio)
        audioLiveData.value = audio
        loadingController.hide()
        // The done event follows 600 ms after the indicator hides.
        delay(600)
        eventChannel.post(ProjectSharedViewModel.EditorEvent.DoneEvent)
    }
}
