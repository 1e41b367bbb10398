/*
 * Forwards gestures from the sticker box widget to the shared view model. Moves and transforms
 * update the sticker's position, size and rotation. onMoveEnd logs a delete event and removes the
 * sticker being edited. onRotateEnd logs an edit event and switches to sticker-layer edit mode.
 */
package com.briribex.android.velderex.screen.editor

import analytics2.EventBroadcaster
import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode
import com.briribex.android.velderex.screen.widget.StickerBoxView

class StickerBoxCallbacks(
    private val editorFragment: ProjectEditorFragment
) : StickerBoxView.StickerBoxListener {
    override fun onMove(x: Float, y: Float) {
        editorFragment.sharedViewModel.setStickerPos(x, y)
    }

    override fun onMoveEnd() {
        EventBroadcaster.instance.dispatchEvent("Object_Btn_Delete_Sticker", null)
        editorFragment.sharedViewModel.deleteEditingSticker()
    }

    override fun onRotateEnd() {
        EventBroadcaster.instance.dispatchEvent("Object_Btn_Edit_Sticker", null)
        editorFragment.sharedViewModel.setEditMode(EditMode.LAYER_STICKER)
    }

    override fun onTransformed(x: Float, y: Float, width: Int, height: Int, rotate: Float) {
        editorFragment.sharedViewModel.setStickerWH(
            x, y,
            width, height,
            rotate
        )
    }
}
