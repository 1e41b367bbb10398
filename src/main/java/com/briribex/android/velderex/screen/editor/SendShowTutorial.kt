/*
 * Logs the in-app guide impression without extra data, waits 600 ms, clears the first-project
 * flag, then posts an editor event.
 */
package com.briribex.android.velderex.screen.editor

import analytics2.EventBroadcaster
import kotlinx.coroutines.delay

internal suspend fun ProjectSharedViewModel.sendShowTutorial() {
    EventBroadcaster.instance.dispatchEvent("in_app_guide_impression", null)
    delay(600L)
    prefRepository.setIsFirstProjectToFalse()
    eventChannel.post(ProjectSharedViewModel.EditorEvent.CancelledEvent)
}
