/*
 * Sets a transition in the native project for the current pod and a preview window of length 2
 * around it, then sends TransitionEvent between Processing and Done events.
 */
package com.briribex.android.velderex.screen.editor

import com.briribex.android.velderex.model.projectenum.Transition
import com.briribex.android.velderex.screen.editor.EditorEventHub.EditorEvent as EdEvent
import com.briribex.videosdk.edit.nativePort.ProjectDataManager
import kotlinx.coroutines.delay

suspend fun ProjectSharedViewModel.previewTransition(transition: Transition) {
    eventChannel(ProjectSharedViewModel.EditorEvent.ProcessingEvent)
    loadingController.lock()
    delay(600)
    setPreviewing(true)
    // The index is currentPodIndex, except on the last pod outside start mode, where it is one
    // past it: index 4 of 5 pods gives 5.
    if (currentPodIndex == podList.size - 1) {
        // last pod
        if (isStartTransitionMode) {
            ProjectDataManager.setTransition(
                currentPodIndex,
                transition.id,
                1,
            )
        } else {
            ProjectDataManager.setTransition(
                currentPodIndex + 1,
                transition.id,
                1,
            )
        }
    } else {
        ProjectDataManager.setTransition(
            currentPodIndex,
            transition.id,
            1,
        )
    }
    // The window starts 1 before the pod's start, floored at 0, or 2 before the end for the last
    // pod's end transition; start 0.5 gives 0 to 2.
    previewStartTime = if (currentPodIndex == podList.size - 1) {
        if (isStartTransitionMode) {
            (startTimeOfCurrentPod - 1).coerceAtLeast(0f)
        } else {
            totalDuration - 2
        }
    } else {
        (startTimeOfCurrentPod - 1).coerceAtLeast(0f)
    }
    previewEndTime = (previewStartTime + 2).coerceAtMost(totalDuration)
    loadingController.eventChannel(EdEvent.TransitionEvent)
    delay(600)
    eventChannel(ProjectSharedViewModel.EditorEvent.DoneEvent)
}
