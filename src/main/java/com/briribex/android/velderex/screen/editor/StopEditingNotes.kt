package com.briribex.android.velderex.screen.editor

import kotlinx.coroutines.delay

/**
 * Commits the current note edit between processing and done events. When nothing is selected it
 * only flashes the loading indicator.
 */
internal suspend fun ProjectSharedViewModel.stopEditingNotes() {
    loadingController.show()
    val hasSelection = hasAnySelection()
    // The early return sends neither event.
    if (!hasSelection) {
        loadingController.hide()
        return
    }
    eventChannel.offer(ProjectSharedViewModel.EditorEvent.ProcessingEvent)
    delay(600L)
    commitEditing()
    eventChannel.offer(ProjectSharedViewModel.EditorEvent.DoneEvent)
    loadingController.hide()
}
