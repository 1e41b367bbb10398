/*
 * Turns a stored JSON string into the list of brushes, or builds a default set when there is no
 * string.
 */
package com.briribex.android.velderex.screen.editor.sticker

import android.graphics.Color
import androidx.arch.core.util.Function
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briribex.android.velderex.screen.editor.sticker.StickerPaintingViewModel.WovBrush

class BrushParserFunction : Function<String?, ArrayList<WovBrush>> {
    override fun apply(brushJson: String?): ArrayList<WovBrush> {
        // Null input yields PENCIL, MARKER, BRUSH, PEN and ERASER brushes, each white with size 10
        // and opacity 1.
        return brushJson?.let {
            // The TypeToken subclass carries the generic List<WovBrush> type, so Gson creates
            // WovBrush elements instead of untyped maps.
            Gson().fromJson<ArrayList<WovBrush>>(it, BrushListType().type)
        } ?: arrayListOf<WovBrush>().apply { addAll(arrayOf(
            WovBrush(StickerPaintingViewModel.PaintType.PENCIL, Color.WHITE, 10, 1f),
            WovBrush(StickerPaintingViewModel.PaintType.MARKER, Color.WHITE, 10, 1f),
            WovBrush(StickerPaintingViewModel.PaintType.BRUSH, Color.WHITE, 10, 1f),
            WovBrush(StickerPaintingViewModel.PaintType.PEN, Color.WHITE, 10, 1f),
            WovBrush(StickerPaintingViewModel.PaintType.ERASER, Color.WHITE, 10, 1f)))
        }
    }

    /** for getType() method */
    private class BrushListType : TypeToken<List<WovBrush>>()
}
