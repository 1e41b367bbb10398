/*
 * Seeks to seekTime after any editing is committed: with no selection it seeks at once, otherwise
 * it locks, waits, commits and signals Done first; both paths end unlocked.
 */
package com.briribex.android.velderex.screen.editor

import kotlinx.coroutines.delay

suspend fun ProjectSharedViewModel.nullAndHideEditingNotesChangeTimeAndSeekToAccurate(
    hasAnySelection: Boolean,
    seekTime: Float,
) {
    if (!hasAnySelection) {
        seekTo(seekTime, isUserSeek = false)
        loadingController.unlock()
        return
    }
    eventChannel(ProjectSharedViewModel.EditorEvent.ProcessingEvent)
    loadingController.lock()
    delay(600)
    commitEditing()
    eventChannel(ProjectSharedViewModel.EditorEvent.DoneEvent)
    seekTo(seekTime, isUserSeek = false)
    loadingController.unlock()
}
