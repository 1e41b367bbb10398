/*
 * Rebuilds the model's layerItems list from its stickers, texts and audio, then pushes it to a
 * LiveData. Stickers and texts are gathered first, each group only when its visibility flag is
 * set, then sorted by layer and added. Audio items follow in their original order.
 * LayerListObserver calls publishLayers, and invoking the action does the same.
 */
package com.briribex.android.velderex.screen.editor

import androidx.lifecycle.MutableLiveData
import app.dialog.AppHelper
import com.briribex.android.velderex.screen.editor.layer.LayerItem

class PublishLayersAction(
    private val layerItemsLiveData: MutableLiveData<MutableList<LayerItem>>,
    private val model: ProjectSharedViewModel
) : () -> Unit {

    override fun invoke() {
        publishLayers()
    }

    fun publishLayers() {
        // layerItems is refilled in place, so the same list object is posted at the end of every
        // run.
        model.layerItems.clear()

        val stickerTextList = mutableListOf<LayerItem>()

        if (model.stickersVisible) {
            model.stickerList.forEachIndexed { index, projectSticker ->
                val thumbFullPath = AppHelper.helper.getCacheFile(model.projectId, projectSticker.sourcePath).absolutePath
                // A sticker carries an empty text and the cached file of its source path as its
                // thumbnail.
                stickerTextList.add(
                    LayerItem(
                        projectSticker.id,
                        LayerItem.LayerType.STICKER,
                        projectSticker.startTime,
                        projectSticker.duration,
                        "",
                        thumbFullPath,
                        projectSticker.layer
                    )
                )
            }
        }

        if (model.textsVisible) {
            model.textList.forEachIndexed { index, projectText ->
                stickerTextList.add(
                    LayerItem(
                        projectText.id,
                        LayerItem.LayerType.TEXT,
                        projectText.startTime,
                        projectText.duration,
                        projectText.contentText,
                        null,
                        projectText.layer
                    )
                )
            }
        }

        // Stickers and texts are ordered by their layer.
        stickerTextList.sortWith(LayerComparator())

        model.layerItems.addAll(
            stickerTextList
        )

        // Type 1 is a recording, type 0 is music; any other type is left out.
        model.audioList.forEachIndexed { index, projectAudio ->
            if (!(projectAudio.type == 1 && model.audiosVisible || projectAudio.type == 0 && model.podsVisible)) {
                // Music (type 0) is governed by podsVisible, while recordings (type 1) are
                // governed by audiosVisible.
                return@forEachIndexed
            }
            // Only types 0 and 1 get past the check above, so anything other than 1 here is music.
            val type = if (projectAudio.type == 1) {
                LayerItem.LayerType.RECORD
            } else LayerItem.LayerType.MUSIC

            // Audio gets Int.MAX_VALUE as its layer and its trimmed length as duration. For
            // example, trimStart 2000 and trimEnd 5000 give 3000.
            model.layerItems.add(
                LayerItem(
                    projectAudio.id,
                    type,
                    projectAudio.startTime,
                    projectAudio.trimEnd - projectAudio.trimStart,
                    projectAudio.sourcePath,
                    null,
                    Int.MAX_VALUE
                )
            )
        }

        // Setting value must happen on the main thread. Because the same list object is set each
        // time, observers are notified even if the contents look unchanged.
        layerItemsLiveData.value = model.layerItems
    }

    private class LayerComparator<T> : Comparator<T> {

        override fun compare(o1: T, o2: T): Int {
            // Orders by the layer field alone. sortWith is stable, so stickers with the same layer
            // as a text stay ahead of it.
            return compareValues((o1 as LayerItem).layer, (o2 as LayerItem).layer)
        }
    }
}
