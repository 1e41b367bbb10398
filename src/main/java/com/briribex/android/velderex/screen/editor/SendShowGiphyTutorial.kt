/*
 * Logs an analytics popup event tagged GIPHY, waits 600 ms, records that the first GIPHY use has
 * passed, then posts an editor event.
 */
package com.briribex.android.velderex.screen.editor

import android.os.Bundle
import analytics2.EventBroadcaster
import kotlinx.coroutines.delay

internal suspend fun ProjectSharedViewModel.sendShowGiphyTutorial() {
    Bundle().apply {
        putString("notif", "GIPHY")
    }.let {
        EventBroadcaster.instance.dispatchEvent("in_app_message_popup", it)
    }
    delay(600L)
    prefRepository.setIsFirstGiphyToFalse()
    eventChannel.post(ProjectSharedViewModel.EditorEvent.FailedEvent)
}
