package com.briribex.android.velderex.screen.editor

import analytics2.EventBroadcaster
import com.briribex.android.velderex.model.project.ProjectSticker
import kotlin.math.min
import kotlinx.coroutines.delay

/**
 * The seek target compares against the sticker's old start and duration, so it is chosen before
 * they are overwritten. For example, start 2→3 seeks to 3, and start 2 with duration 4→6 seeks to
 * 8.
 */
internal suspend fun ProjectSharedViewModel.setStickerTime(
    startTime: Float,
    sticker: ProjectSticker,
    duration: Float
) {

    // inform user that the processing has started
    eventChannel.post(
        ProjectSharedViewModel.EditorEvent.ProcessingEvent
    )

    loadingController.show()

    delay(600L)

    // position shift
    val newPlayheadTime = when {

        // start changed
        startTime != sticker.startTime -> startTime

        // duration changed
        duration != sticker.duration && startTime == sticker.startTime -> startTime + duration

        // else position doesn't change
        else -> playheadTime
    }

    // setting sticker
    sticker.startTime = startTime
    sticker.duration = duration
    // In/out animation is capped at a third of the duration, e.g. 6 allows at most 2.
    sticker.inOutAnimTime = min(
        duration / 3.0f,
        sticker.inOutAnimTime
    )
    // Interval and overall time are capped by both the duration and 5, e.g. duration 3 caps both
    // at 3.
    sticker.overallAnimInterval = min(
        duration,
        min(
            5.0f,
            sticker.overallAnimInterval
        )
    )
    sticker.overallAnimTime = min(
        duration,
        min(
            5.0f,
            sticker.overallAnimTime
        )
    )
    // The clamped sticker is saved before the engine reload with the same object.
    projectRepository.updateSticker(
        projectId,
        sticker
    )

    // update object engine
    projectRepository.loadSticker(
        projectId,
        sticker,
        false
    )

    // set sticker for making other modifications
    stickerLiveData.value = sticker

    // position shift
    seekTo(newPlayheadTime, isUserSeek = true)

    // log
    EventBroadcaster.instance
        .dispatchEvent("LayerTool_Success_Object_Zoom", null)
    // The loader is hidden before the 600 ms pause, so DoneEvent follows it.
    loadingController.hide()

    // inform user that the processing has ended
    delay(600L)
    eventChannel.post(
        ProjectSharedViewModel.EditorEvent.DoneEvent
    )
}
