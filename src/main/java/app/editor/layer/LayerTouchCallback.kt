/*
 * Turns gestures on layer rows into edits. A move-handle press starts a drag, row swaps reorder
 * note layers, and horizontal drags shift or trim the selected item. While a drag or trim runs,
 * the adapter is made unselectable, and only the selected LayerItem is changed in place and
 * rebound. On drag end the adapter becomes selectable again and the new times are written to the
 * shared view model. Taps start editing the matching text, sticker or audio.
 */
package app.editor.layer

import android.content.res.Resources
import app.dialog.AppHelper
import com.briribex.android.velderex.screen.editor.layer.LayerEditorFragment
import com.briribex.android.velderex.screen.editor.layer.LayerItem

class LayerTouchCallback(val fragment: LayerEditorFragment) : LayerItemViewHolder.LayerItemListener {
    /**
     * 重新綁定 item，若已選取的是其他 item 則改選此 item
     */
    private fun syncSelectedLayer(viewHolder: LayerItemViewHolder, layerItem: LayerItem) {
        fragment.layerItemAdapter?.bindItem(viewHolder, layerItem)
        fragment.layerItemAdapter?.apply {
            // Every caller returns early unless this item is already the selected one, so from
            // them only the rebind takes effect; a null selection stays null.
            selectedItem?.let {
                if (it != layerItem) {
                    selectedItem = layerItem
                }
            }
        }
    }

    override fun onMoveHandleDown(holder: LayerItemViewHolder) {
        fragment.layerItemTouchHelper?.startDrag(holder)
    }

    override fun onScrolled(fromPosition: Int, toPosition: Int) {
        with(fragment) {
            val vm = sharedViewModel
            // Swaps onto the same row or with an index outside vm.layerItems are dropped; with 3
            // layers, positions 0 to 2 pass and 3 returns.
            if (fromPosition == toPosition
                || fromPosition > vm.layerItems.size - 1
                || fromPosition < 0
                || toPosition > vm.layerItems.size - 1
                || toPosition < 0) return
            val fromItem = vm.layerItems[fromPosition]
            val toItem = vm.layerItems[toPosition]
            // Audio rows never move: the swap reaches moveNoteLayer only when neither row is MUSIC
            // or RECORD.
            if (fromItem.type != LayerItem.LayerType.MUSIC
                && fromItem.type != LayerItem.LayerType.RECORD
                && toItem.type != LayerItem.LayerType.MUSIC
                && toItem.type != LayerItem.LayerType.RECORD) {
                vm.moveNoteLayer(fromPosition, toPosition)
            }
        }
    }

    override fun onDragEnd(viewHolder: LayerItemViewHolder, layerItem: LayerItem) {
        // Selection is turned back on before the check, so a drag on an unselected row also
        // unlocks it.
        fragment.layerItemAdapter?.selectable = true
        if (fragment.layerItemAdapter?.selectedItem != layerItem) {
            return
        }
        // Text and sticker times are committed only when an editing id is set and a value differs;
        // audio only when the editing audio has this id and a new start.
        when (layerItem.type) {
            LayerItem.LayerType.TEXT -> {
                with(fragment) {
                    val vm = sharedViewModel
                    val startTime = layerItem.startTime
                    val duration = layerItem.duration
                    vm.editingText?.let {
                        if (vm.editingTextId != null) {
                            if (it.startTime != startTime || it.duration != duration) vm.setTextTime(startTime, it, duration)
                        }
                    }
                }
            }
            LayerItem.LayerType.STICKER -> {
                with(fragment) {
                    val vm = sharedViewModel
                    val startTime = layerItem.startTime
                    val duration = layerItem.duration
                    val target = vm.editingSticker
                    if (target != null && vm.editingStickerId != null) {
                        if (target.startTime != startTime || target.duration != duration) vm.setStickerTime(startTime, target, duration)
                    }
                }
            }
            LayerItem.LayerType.MUSIC, LayerItem.LayerType.RECORD -> {
                val vm = fragment.sharedViewModel
                vm.editingAudio?.takeIf { it.id == layerItem.id && it.startTime != layerItem.startTime }?.let { audio ->
                    audio.startTime = layerItem.startTime
                    vm.updateAudio(audio)
                }
            }
            else -> {
            }
        }
    }

    override fun onContentDrag(
        viewHolder: LayerItemViewHolder,
        layerItem: LayerItem,
        dx: Float
    ) {
        // Selection stays off until onDragEnd turns it back on.
        fragment.layerItemAdapter?.selectable = false
        if (fragment.layerItemAdapter?.selectedItem != layerItem) {
            return
        }
        // dx in pixels becomes dp, rounded half up, before AppHelper.toFloatScale; dx 30 at
        // density 2 gives 15.5, so 15, while -30 gives -14.5, so -14, because toInt truncates
        // toward zero.
        layerItem.run {
            // 邊界值: startTime
            startTime = (
                startTime + AppHelper.toFloatScale(
                    (dx / Resources.getSystem().displayMetrics.density + 0.5f).toInt()
                )
            ).coerceAtLeast(0f)
        }
        syncSelectedLayer(viewHolder, layerItem)
    }

    override fun onEndTrim(viewHolder: LayerItemViewHolder, layerItem: LayerItem, dx: Float) {
        fragment.layerItemAdapter?.selectable = false
        if (fragment.layerItemAdapter?.selectedItem != layerItem) {
            return
        }
        layerItem.run {
            // Duration only changes while it stays above zero.
            val trimmed = duration + AppHelper.toFloatScale(
                (dx / Resources.getSystem().displayMetrics.density + 0.5f).toInt()
            )
            // If duration is 1 and the scaled step is -2, trimmed is -1, so the duration stays 1
            // and the shrink is dropped.
            if (trimmed > 0f) duration = trimmed
        }
        syncSelectedLayer(viewHolder, layerItem)
    }

    override fun onStartTrim(viewHolder: LayerItemViewHolder, layerItem: LayerItem, dx: Float) {
        fragment.layerItemAdapter?.selectable = false
        if (fragment.layerItemAdapter?.selectedItem != layerItem) {
            return
        }
        layerItem.run {
            // 邊界值: startTime = 0f, trim 過多
            val start = startTime
            // 邊界值: startTime
            val trimmedStart = (
                startTime + AppHelper.toFloatScale(
                    (dx / Resources.getSystem().displayMetrics.density + 0.5f).toInt()
                )
            ).coerceAtLeast(0f)
            // Duration grows by what startTime lost, keeping the end fixed; if clamped at 0, start
            // 2 trimmed by -3 adds only 2. The start only moves while the duration stays above zero.
            if (duration + start - trimmedStart > 0f) {
                // startTime must be set first so that start - startTime on the next line is how
                // far the start moved.
                startTime = trimmedStart
                duration += start - startTime
            }
        }
        syncSelectedLayer(viewHolder, layerItem)
    }

    override fun onContentClick(
        viewHolder: LayerItemViewHolder,
        layerItem: LayerItem
    ) {
        // Opens editing for the tapped layer by id; MUSIC and RECORD select the stored audio.
        when (layerItem.type) {
            LayerItem.LayerType.TEXT -> {
                with(fragment) {
                    val vm = sharedViewModel
                    vm.startEditingTextId(layerItem.id)
                }
            }
            LayerItem.LayerType.STICKER -> {
                with(fragment) {
                    val vm = sharedViewModel
                    vm.startEditingStickerId(layerItem.id)
                }
            }
            LayerItem.LayerType.MUSIC, LayerItem.LayerType.RECORD -> {
                with(fragment) {
                    val vm = sharedViewModel
                    // Saves what was being edited, then selects the stored audio.
                    vm.commitEditing()
                    // If no stored audio has this id, null is passed to setEditingAudio.
                    vm.setEditingAudio(vm.audios.firstOrNull { it.id == layerItem.id })
                }
            }
            else -> {
            }
        }
    }

}
