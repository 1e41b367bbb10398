/*
 * Applies a new start time and duration to a text overlay and trims its animation timings to fit.
 * It then saves the text, reloads it, republishes it and moves the playhead. Processing and done
 * events bracket the work, each side with a 600 ms pause.
 */
package com.briribex.android.velderex.screen.editor

import analytics2.EventBroadcaster
import com.briribex.android.velderex.model.project.ProjectText
import kotlin.math.min
import kotlinx.coroutines.delay

internal suspend fun ProjectSharedViewModel.setTextTime(
    startTime: Float,
    text: ProjectText,
    duration: Float,
) {
    eventChannel.offer(ProjectSharedViewModel.EditorEvent.ProcessingEvent)
    loadingController.show()
    delay(600L)

    // This is chosen before the text's fields are overwritten below. A changed start moves the
    // playhead there. A changed duration with the same start lands at the new end, so start 2 with
    // duration 4 gives 6. Otherwise the playhead stays put.
    val newPlayheadTime = when {
        startTime != text.startTime -> startTime
        duration != text.duration && startTime == text.startTime -> startTime + duration
        else -> playheadTime
    }

    text.startTime = startTime
    text.duration = duration
    // In/out animation may take at most a third of the duration, so a duration of 3 caps it at 1.
    text.inOutAnimTime = min(duration / 3, text.inOutAnimTime)
    // Both overall animation values are capped at 5 and at the duration.
    text.overallAnimInterval = min(duration, min(5f, text.overallAnimInterval))
    text.overallAnimTime = min(duration, min(5f, text.overallAnimTime))

    projectRepository.updateText(projectId = projectId, text = text)
    projectRepository.loadText(text, false)
    textLiveData.postValue(text)
    seekTo(newPlayheadTime, true)

    EventBroadcaster.instance.dispatchEvent("LayerTool_Success_Object_Zoom", null)

    loadingController.hide()
    delay(600L)
    eventChannel.offer(ProjectSharedViewModel.EditorEvent.DoneEvent)
}
