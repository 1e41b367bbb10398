/*
 * Inserts an empty pod just after the current one, registers it as a source and moves
 * currentPodIndex onto it. ProcessingEvent is posted first, and DoneEvent 600 ms after the audio
 * event.
 */
package com.briribex.android.velderex.screen.editor

import analytics2.EventBroadcaster
import com.briribex.android.velderex.model.project.ProjectPod
import kotlinx.coroutines.delay

/**
 * Create an empty pod after currentPodIndex, and focus on this new pod.
 */
internal suspend fun ProjectSharedViewModel.addFocusPodAfter() {
    eventChannel.post(ProjectSharedViewModel.EditorEvent.ProcessingEvent)
    loadingController.postRedoEvent()
    EventBroadcaster.instance.dispatchEvent("MainTool_Btn_Add_Pod", null)

    // History is recorded before the pod list changes.
    projectRepository.recordPodHistory(projectId)

    val pod = ProjectPod("", "", "")
    projectRepository.insertPod(projectId, currentPodIndex + 1, pod)
    addPodSource(currentPodIndex + 1)
    setCurrentPodIndex(currentPodIndex + 1, true)
    loadingController.postAudioEvent()

    delay(600)
    eventChannel.post(ProjectSharedViewModel.EditorEvent.DoneEvent)
}
