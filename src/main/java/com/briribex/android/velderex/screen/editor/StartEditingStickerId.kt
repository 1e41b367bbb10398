/*
 * Switches the editor to editing one sticker. It makes stickers visible, commits any current edit,
 * picks the sticker by id or the given fallback, shows its native tag and seeks to its start. The
 * editing sticker is set only after the loading indicator is hidden.
 */
package com.briribex.android.velderex.screen.editor

import com.briribex.android.velderex.model.project.ProjectSticker
import com.briribex.videosdk.edit.nativePort.ProjectDataManager
import kotlinx.coroutines.delay

internal suspend fun ProjectSharedViewModel.startEditingStickerId(
    stickerId: String,
    defaultSticker: ProjectSticker?,
) {
    eventChannel.offer(ProjectSharedViewModel.EditorEvent.ProcessingEvent)
    loadingController.show()
    delay(600L)

    if (!stickersVisible) setStickersVisible(true, false, false)
    commitEditing()

    // With no match and no default this is null. The call still proceeds: it seeks to the current
    // playhead and sets no sticker.
    val stickerToEdit = stickers
        .firstOrNull { it.id == stickerId }
        ?: defaultSticker
    val tagId = projectRepository.getNoteIndex(stickerId)
    // This is skipped when the repository returns no index for the id.
    tagId?.toInt()?.let { ProjectDataManager.showStickText(it, false) }
    val seekToTime = stickerToEdit?.startTime ?: playheadTime
    seekTo(seekToTime, true)

    loadingController.hide()
    delay(600L)

    setEditingSticker(stickerToEdit)
    eventChannel.offer(ProjectSharedViewModel.EditorEvent.DoneEvent)
}
