/*
 * Reacts to a new drawing tool choice in three steps. It restyles the tool buttons, puts a
 * matching brush on the draw view, and syncs the size and opacity pickers with that tool's stored
 * settings. The stored values come from the view model's currentBrushes(), indexed by the tool's
 * index, so each tool gets back its own size and opacity.
 */
package com.briribex.android.velderex.screen.editor.sticker

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.briribex.android.velderex.R
import com.briribex.kdanbrushlib.brush.ChineseBrush
import com.briribex.kdanbrushlib.brush.CrayonBrush
import com.briribex.kdanbrushlib.brush.DefaultBrush
import com.briribex.kdanbrushlib.brush.DefaultEraser
import com.briribex.kdanbrushlib.brush.MarkerBrush
import com.briribex.android.velderex.Config
import kotlin.math.roundToInt

class PaintTypeObserver(private val paintingFragment: StickerPaintingFragment) : Observer<StickerPaintingViewModel.PaintType> {

    override fun onChanged(paintType: StickerPaintingViewModel.PaintType) {
        val resources = paintingFragment.resources
        val paintButtons = resources.getDimensionPixelSize(R.dimen.painter_spacer)

        with(paintingFragment.binding) {
            val buttons = listOf(editorPaintingIvPencil, editorPaintingIvMarker, editorPaintingIvBrush, editorPaintingIvPen, editorPaintingIvEraser)
            // Pairs each enum constant with the button at the same position, so PaintType's
            // declaration order must match this five-button list.
            StickerPaintingViewModel.PaintType.values().forEachIndexed { i, type ->
                val layoutParams = buttons[i].layoutParams as ConstraintLayout.LayoutParams
                // The selected tool sits without top spacing, the others are pushed down
                layoutParams.topMargin = if (paintType == type) 0 else paintButtons
                // Reassigning layoutParams makes the view lay out again, so the new margin shows.
                buttons[i].layoutParams = layoutParams
            }

            val isEraser = paintType == StickerPaintingViewModel.PaintType.ERASER
            // The color tab is disabled while the eraser is active, and every other tool enables
            // it.
            editorPaintingTvColor.isEnabled = !isEraser

            // Without a context the brush is not replaced, and the setup below then applies to
            // whatever brush the view already has.
            paintingFragment.context?.let {
                when (paintType) {
                    StickerPaintingViewModel.PaintType.PENCIL -> editorPaintingIvDrawview.brush = CrayonBrush(it)
                    StickerPaintingViewModel.PaintType.MARKER -> editorPaintingIvDrawview.brush = MarkerBrush(it)
                    StickerPaintingViewModel.PaintType.BRUSH -> editorPaintingIvDrawview.brush = ChineseBrush(it)
                    StickerPaintingViewModel.PaintType.PEN -> editorPaintingIvDrawview.brush = DefaultBrush(it)
                    StickerPaintingViewModel.PaintType.ERASER -> editorPaintingIvDrawview.brush = DefaultEraser(it)
                }
            }

            val (_, _, size, opacity) = paintingFragment.viewModel.currentBrushes()[paintType.index]
            // Opacity is scaled by 255 to fit the alpha range set below. For example, 0.5 gives
            // 127.5, which roundToInt makes 128.
            val opacityInt = (255.0f * opacity).roundToInt()
            editorPaintingIvDrawview.brush.run {
                getSizeConfig().max = Config.largeSpacing
                getSizeConfig().min = Config.smallSpacing
                getAlphaConfig().enabled = true
                getAlphaConfig().max = 255
                getAlphaConfig().min = 0
                getAlphaConfig().setTarget(opacityInt)
            }

            val sizeItemIndex = paintingFragment.sizeItems.valueToPosition(size.toFloat())
            editorPaintingRvSize.run {
                paintingFragment.sizeSnapHelper?.let {
                    // Jumps to the item at once, then posts a ScrollToItemRunnable with the snap
                    // helper for a second pass; without a snap helper nothing scrolls.
                    scrollToPosition(sizeItemIndex)
                    post(ScrollToItemRunnable(this, sizeItemIndex, it))
                }
            }

            val opacityItemIndex = paintingFragment.opacityItems.valueToPosition(opacity)
            editorPaintingRvOpacity.run {
                paintingFragment.opacitySnapHelper?.let {
                    scrollToPosition(opacityItemIndex)
                    post(ScrollToItemRunnable(this, opacityItemIndex, it))
                }
            }
        }
    }
}
