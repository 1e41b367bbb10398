/*
 * Inserts an empty pod at currentPodIndex through the repository and registers it as a source.
 * ProcessingEvent is posted first, and DoneEvent 600 ms after the audio event.
 */
package com.briribex.android.velderex.screen.editor

import analytics2.EventBroadcaster
import com.briribex.android.velderex.model.project.ProjectPod
import kotlinx.coroutines.delay

// Create an empty pod before currentPodIndex.
internal suspend fun ProjectSharedViewModel.addFocusPodBefore() {
    eventChannel.post(ProjectSharedViewModel.EditorEvent.ProcessingEvent)
    loadingController.postRedoEvent()
    EventBroadcaster.instance.dispatchEvent("MainTool_Btn_Add_Pod", null)

    projectRepository.recordPodHistory(projectId)

    val pod = ProjectPod("", "", "")
    // currentPodIndex is left as it is here, whereas addFocusPodAfter moves it to the inserted
    // index.
    projectRepository.insertPod(projectId, currentPodIndex, pod)
    addPodSource(currentPodIndex)
    loadingController.postAudioEvent()

    delay(600)
    eventChannel.post(ProjectSharedViewModel.EditorEvent.DoneEvent)
}
