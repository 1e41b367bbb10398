/*
 * Reorders one text or sticker among the layers: the stored layer numbers are renumbered, the
 * native project moves the note, the note is refreshed and the project is saved, all under the
 * loading lock.
 */
package com.briribex.android.velderex.screen.editor

import com.briribex.videosdk.edit.nativePort.ProjectDataManager
import analytics2.EventBroadcaster
import kotlinx.coroutines.delay

suspend fun ProjectSharedViewModel.moveNoteLayer(fromPosition: Int, toPosition: Int) {
    eventChannel(ProjectSharedViewModel.EditorEvent.ProcessingEvent)
    loadingController.lock()
    // Both positions index layerItems, and only the layer numbers they hold are used below.
    val item = layerItems[fromPosition]
    val fromLayer = item.layer
    val toLayer = layerItems[toPosition].layer

    projectRepository.getProject(projectId)?.apply {
        // reorder layer item's info
        if (fromLayer > toLayer) {
            // Moving down, e.g. from layer 5 to 2: items on 2, 3 and 4 go to 3, 4 and 5, and the
            // moved item takes 2.
            textList.forEach { text ->
                if (text.id != item.id && toLayer <= text.layer && fromLayer > text.layer) {
                    text.layer += 1
                }
                if (text.id == item.id) {
                    text.layer = toLayer
                }
            }
            stickerList.forEach { sticker ->
                if (sticker.id != item.id && toLayer <= sticker.layer && fromLayer > sticker.layer) {
                    sticker.layer += 1
                }
                if (sticker.id == item.id) {
                    sticker.layer = toLayer
                }
            }
        }
        if (toLayer > fromLayer) {
            // Moving up, e.g. from 2 to 5: items on 3, 4 and 5 drop to 2, 3 and 4, and the moved
            // item takes 5. Equal layers change nothing.
            textList.forEach { text ->
                if (text.id != item.id && fromLayer + 1 <= text.layer && toLayer >= text.layer) {
                    text.layer -= 1
                }
                if (text.id == item.id) {
                    text.layer = toLayer
                }
            }
            stickerList.forEach { sticker ->
                if (sticker.id != item.id && fromLayer + 1 <= sticker.layer && toLayer >= sticker.layer) {
                    sticker.layer -= 1
                }
                if (sticker.id == item.id) {
                    sticker.layer = toLayer
                }
            }
        }
        // reorder the notes in the native project
        @Suppress("NAME_SHADOWING") val fromLayer = fromLayer
        // Moving up adds one to the native target, so 2 to 5 calls moveNote(2, 6); the right-hand
        // side still reads the outer toLayer.
        @Suppress("NAME_SHADOWING") val toLayer = toLayer + if (toLayer > fromLayer) 1 else 0
        ProjectDataManager.moveNote(fromLayer, toLayer)

        // refresh the moved note
        projectRepository.getNoteIndex(item.id)?.let {
            ProjectDataManager.showStickText(it, false)
        }

        projectRepository.updateProjectWithTimestamp(this)
    }
    // Sent even when getProject finds nothing.
    EventBroadcaster.instance.dispatchEvent("LayerTool_Success_Object_Order", null)
    loadingController.unlock()
    delay(600)
    eventChannel(ProjectSharedViewModel.EditorEvent.DoneEvent)
}
