/*
 * With nothing selected it only sends RedoEvent; otherwise it signals processing, locks, waits 600
 * ms, commits the edit, signals Done, then sends RedoEvent.
 */
package com.briribex.android.velderex.screen.editor

import com.briribex.android.velderex.screen.editor.EditorEventHub.EditorEvent as EdEvent
import kotlinx.coroutines.delay

suspend fun ProjectSharedViewModel.nullAndHideEditingNotesAndPlay() {
    if (!hasAnySelection) {
        loadingController.eventChannel(EdEvent.RedoEvent)
        return
    }
    eventChannel(ProjectSharedViewModel.EditorEvent.ProcessingEvent)
    loadingController.lock()
    delay(600)
    commitEditing()
    eventChannel(ProjectSharedViewModel.EditorEvent.DoneEvent)
    loadingController.eventChannel(EdEvent.RedoEvent)
}
