/*
 * Shows the chosen brush in the painting screen: a round preview of its size and color, the draw
 * view's color, alpha and size, and the size and opacity labels.
 */
package com.briribex.android.velderex.screen.editor.sticker

import android.content.res.Resources
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.sticker.StickerPaintingViewModel.WovBrush
import kotlin.math.roundToInt

class PaintStyleObserver(private val fragment: StickerPaintingFragment) : Observer<WovBrush?> {
    override fun onChanged(brush: WovBrush?) {
        if (brush == null) {
            return
        }

        // Opacity 0.5 gives 127.5 here, which rounds to alpha 128 and shows as "50%".
        val shapeable = brush.opacity * 255f
        val alpha = shapeable.roundToInt()
        val opa = (brush.opacity * 100).roundToInt()
        val shapeDrawable = ShapeDrawable()
        val displayMetrics = Resources.getSystem().displayMetrics
        // Size is in dp and is converted with the system display density: size 10 at density 2.0
        // gives 20.5, truncated to 20 px.
        val dp: Int = (brush.size * displayMetrics.density + 0.5f).toInt()
        val r = dp / 2f
        // A corner radius of half the side turns the square preview into a circle.
        shapeDrawable.shape = RoundRectShape(floatArrayOf(r, r, r, r, r, r, r, r), RectF(), floatArrayOf(r, r, r, r, r, r, r, r))
        shapeDrawable.paint.color = Color.argb(alpha, brush.color shr 16 and 0xff, brush.color shr 8 and 0xff, brush.color and 0xff)
        shapeDrawable.intrinsicWidth = dp
        shapeDrawable.intrinsicHeight = dp
        fragment.binding.editorPaintingIvCurrentPaint.setImageDrawable(shapeDrawable)

        val effectColor = fragment.binding.editorPaintingIvDrawview.brush
        // The draw view's brush gets the RGB with alpha forced to 255; transparency reaches it
        // only through its alpha config target.
        effectColor.setFrameIndex(Color.argb(255, brush.color shr 16 and 0xff, brush.color shr 8 and 0xff, brush.color and 0xff))
        effectColor.getAlphaConfig().setTarget(alpha)

        val sizeConfig = effectColor.getSizeConfig()
        sizeConfig.setTarget((brush.size * Resources.getSystem().displayMetrics.density + 0.5f).toInt())
        fragment.binding.editorPaintingSizeTv.text = brush.size.toString()
        fragment.binding.editorPaintingOpacityTv.text = "$opa%"
    }
}
