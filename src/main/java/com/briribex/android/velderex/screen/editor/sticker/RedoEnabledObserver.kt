/*
 * Enables the redo button when the observed Boolean is true and disables it when false.
 */
package com.briribex.android.velderex.screen.editor.sticker

import androidx.lifecycle.Observer

class RedoEnabledObserver(private val paintingFragment: StickerPaintingFragment) : Observer<Boolean> {

    override fun onChanged(undoEnabled: Boolean) {
        paintingFragment.binding.editPaintingIvRedo.isEnabled = undoEnabled
    }

}
