package com.briribex.android.velderex.screen.editor

import com.briribex.videosdk.edit.nativePort.ProjectDataManager

/**
 * Starts a preview of the current pod. It calls the native trim with 0 and the clip's length,
 * seeks to the pod's start and records the preview window.
 */
internal fun ProjectSharedViewModel.startTrimPodPreview() {
    loadingController.show()
    setPreviewing(true)

    val startTime = startTimeOfCurrentPod
    val endTime = editingPod?.videoLength ?: 0f
    val speed = editingPod?.videoSpeed ?: 1f

    ProjectDataManager.trimMSource(
        currentPodIndex,
        0f,
        endTime,
        0,
    )
    seekTo(startTime, false)
    previewStartTime = startTime
    // The window covers the clip's length at its speed, so length 10 at speed 2 ends 5 after the
    // start. With no editing pod the length is 0.
    previewEndTime = startTime + endTime / speed
    // Plays the whole clip in a loop and lifts the loading shown above.
    loadingController.postTransitionEvent()
    loadingController.hide()
}
