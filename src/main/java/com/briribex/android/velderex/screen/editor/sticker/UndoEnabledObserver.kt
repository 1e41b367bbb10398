package com.briribex.android.velderex.screen.editor.sticker

import androidx.lifecycle.Observer

/**
 * Keeps the undo button's enabled state in step with undo availability.
 */
class UndoEnabledObserver(private val paintingFragment: StickerPaintingFragment) : Observer<Boolean> {

    override fun onChanged(undoEnabled: Boolean) {
        paintingFragment.binding.editPaintingIvUndo.isEnabled = undoEnabled
    }

}
