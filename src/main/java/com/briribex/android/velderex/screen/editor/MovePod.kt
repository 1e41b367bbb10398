/*
 * Moves one pod after recording pod history, repeats the move in the native project, saves the
 * pods and selects the pod at its new place.
 */
package com.briribex.android.velderex.screen.editor

import com.briribex.videosdk.edit.nativePort.ProjectDataManager
import analytics2.EventBroadcaster
import kotlinx.coroutines.delay

suspend fun ProjectSharedViewModel.movePod(fromPosition: Int, toPosition: Int) {
    eventChannel(ProjectSharedViewModel.EditorEvent.ProcessingEvent)
    loadingController.lock()
    projectRepository.recordPodHistory(projectId)
    podList.removeAt(fromPosition).let {
        podList.add(toPosition, it)
    }
    // Moving forward adds one to the native target, so 1 to 3 calls moveKMSource(1, 4), while 3 to
    // 1 stays (3, 1).
    ProjectDataManager.moveKMSource(
        fromPosition,
        toPosition + if (toPosition > fromPosition) {
            1 // when move to next we need to jump next in this case
        } else {
            0
        },
    )
    projectRepository.updateProjectPods(projectId, podList)
    setCurrentPodIndex(toPosition, updateTimeline = true)
    EventBroadcaster.instance.dispatchEvent("PodTool_Success_Pod_Order", null)
    loadingController.unlock()
    delay(600)
    eventChannel(ProjectSharedViewModel.EditorEvent.DoneEvent)
}
