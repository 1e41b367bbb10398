/*
 * Switches the editor to editing one text overlay. It shows the texts, commits any current edit,
 * picks the text by id or the fallback, shows its native tag and seeks to its start before setting
 * it as the one being edited.
 */
package com.briribex.android.velderex.screen.editor

import com.briribex.android.velderex.model.project.ProjectText
import com.briribex.videosdk.edit.nativePort.ProjectDataManager
import kotlinx.coroutines.delay

internal suspend fun ProjectSharedViewModel.startEditingTextId(
    textId: String,
    defaultText: ProjectText?,
) {
    eventChannel.offer(ProjectSharedViewModel.EditorEvent.ProcessingEvent)
    loadingController.show()
    delay(600L)

    if (!textsVisible) setTextsVisible(true, false, false)
    commitEditing()

    // A null result from a missing id and a null default still seeks, to the current playhead.
    val textToEdit = texts
        .firstOrNull { it.id == textId }
        ?: defaultText
    val tagId = projectRepository.getNoteIndex(textId)
    tagId?.toInt()?.let { ProjectDataManager.showStickText(it, false) }
    val seekToTime = textToEdit?.startTime ?: playheadTime
    seekTo(seekToTime, true)

    loadingController.hide()
    delay(600L)

    setEditingText(textToEdit)
    eventChannel.offer(ProjectSharedViewModel.EditorEvent.DoneEvent)
}
