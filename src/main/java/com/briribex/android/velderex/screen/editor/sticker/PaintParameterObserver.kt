/*
 * Switches the painting panel between its color, size and opacity tabs. Exactly one tab label is
 * marked selected, and only its matching control is shown. Any other value deselects all three and
 * hides every control.
 */
package com.briribex.android.velderex.screen.editor.sticker

import android.view.View
import androidx.lifecycle.Observer

class PaintParameterObserver(private val paintingFragment: StickerPaintingFragment) : Observer<StickerPaintingViewModel.PaintParameter> {

    override fun onChanged(paintParameter: StickerPaintingViewModel.PaintParameter) {
        val isColor = paintParameter == StickerPaintingViewModel.PaintParameter.COLOR
        val isSize = paintParameter == StickerPaintingViewModel.PaintParameter.SIZE
        val isOpacity = paintParameter == StickerPaintingViewModel.PaintParameter.OPACITY

        with(paintingFragment.binding) {
            editorPaintingTvColor.isSelected = isColor
            editorPaintingTvSize.isSelected = isSize
            editorPaintingTvOpacity.isSelected = isOpacity

            // INVISIBLE, unlike GONE, keeps each hidden control's space in the layout.
            editorPaintingRvColor.visibility = if (isColor) View.VISIBLE else View.INVISIBLE
            editorPaintingSize.visibility = if (isSize) View.VISIBLE else View.INVISIBLE
            editorPaintingOpacity.visibility = if (isOpacity) View.VISIBLE else View.INVISIBLE
        }
    }
}
