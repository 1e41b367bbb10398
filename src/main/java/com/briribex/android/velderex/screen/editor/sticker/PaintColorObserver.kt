/*
 * Tints the four tool swatches from the brush list: index 0 is pencil, 1 marker, 2 brush and 3
 * pen, so the list needs at least four entries in that order.
 */
package com.briribex.android.velderex.screen.editor.sticker

import android.content.res.ColorStateList
import androidx.lifecycle.Observer

class PaintColorObserver(private val paintingFragment: StickerPaintingFragment) : Observer<ArrayList<StickerPaintingViewModel.WovBrush>> {

    override fun onChanged(brushes: ArrayList<StickerPaintingViewModel.WovBrush>) {
        with(paintingFragment.binding) {
            editorPaintingIvPencilColor.imageTintList = ColorStateList.valueOf(brushes[0].color)
            editorPaintingIvMarkerColor.imageTintList = ColorStateList.valueOf(brushes[1].color)
            editorPaintingIvBrushColor.imageTintList = ColorStateList.valueOf(brushes[2].color)
            editorPaintingIvPenColor.imageTintList = ColorStateList.valueOf(brushes[3].color)
        }
    }

}
