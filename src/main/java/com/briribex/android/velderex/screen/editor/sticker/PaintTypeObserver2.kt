/*
 * Reruns the supplied brush refresh whenever the paint type changes, without using the new type
 * itself.
 */
package com.briribex.android.velderex.screen.editor.sticker

import androidx.lifecycle.Observer

class PaintTypeObserver2(private val refreshSelectedBrush: () -> Unit) : Observer<StickerPaintingViewModel.PaintType> {

    override fun onChanged(type: StickerPaintingViewModel.PaintType?) {
        refreshSelectedBrush()
    }
}
