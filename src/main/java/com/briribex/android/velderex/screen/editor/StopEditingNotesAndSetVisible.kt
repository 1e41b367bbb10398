package com.briribex.android.velderex.screen.editor

import kotlinx.coroutines.delay

/**
 * Stop editing notes and set the visibility of texts, stickers, pods and audios.
 *
 * @param top Whether to show the texts.
 * @param bottom Whether to show the stickers.
 * @param left Whether to show the pods.
 * @param right Whether to show the audios.
 */
internal suspend fun ProjectSharedViewModel.stopEditingNotesAndSetVisible(
    top: Boolean,
    bottom: Boolean,
    left: Boolean,
    right: Boolean,
) {
    eventChannel.offer(ProjectSharedViewModel.EditorEvent.ProcessingEvent)
    loadingController.show()

    // Loading stays visible about 2.4 s in total: 600 ms before the four visibility changes and
    // 1800 ms after them.
    delay(600)

    setTextsVisible(top, false, false)
    setStickersVisible(bottom, false, false)
    setPodsVisible(left, false, false)
    setAudiosVisible(right, false, false)

    // Done is sent only after loading is hidden.
    delay(1800)

    loadingController.hide()
    eventChannel.offer(ProjectSharedViewModel.EditorEvent.DoneEvent)
}
