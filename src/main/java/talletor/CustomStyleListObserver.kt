/*
 * Rebuilds the style picker's items whenever the custom style list changes. Entry 0 is always the
 * "none" icon resource, and each style after it becomes a layered thumbnail drawn with its three
 * colors. The finished list replaces the fragment's adapter items in one step, so picker positions
 * are one ahead of indexes in the style list.
 */
package talletor

import androidx.lifecycle.Observer
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.editor.text.TalleTorFragment
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.graphics.drawable.shapes.RoundRectShape

class CustomStyleListObserver(
        val fragment: TalleTorFragment
) : Observer<List<TalleTorViewModel.TextStyle>> {

    @Suppress("COMPATIBILITY_WARNING")
    override fun onChanged(textStyles: List<TalleTorViewModel.TextStyle>) {
        val list = ArrayList<Any>().apply {
            // Position 0 holds an Int resource id, which the adapter treats as the entry that
            // cannot be long-pressed.
            add(R.drawable.img_color_none_36dp)
            textStyles.forEach {
                val bgColor = it.bgColor
                val borderColor = it.borderColor
                val fgColor = it.fgColor
                // Dimensions come from the fragment's resources in pixels, so the fragment must be
                // attached when the observer fires.
                val imageStrokeWidth = fragment.resources.getDimensionPixelSize(R.dimen.talletor_stroke)
                val imageBorderWidth = fragment.resources.getDimensionPixelSize(R.dimen.talletor_width)
                val radius = fragment.resources.getDimensionPixelSize(R.dimen.s_space).toFloat()
                val margin = fragment.resources.getDimensionPixelSize(R.dimen.talletor_padding)

                // The outer rounded layer is painted with the style's border color.
                val edgeDrawable = ShapeDrawable().apply {
                    val radii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
                    shape = RoundRectShape(radii, RectF(), radii)
                    paint.color = borderColor
                }
                // The inner rounded layer is painted with the style's foreground color.
                val strokeDrawable = ShapeDrawable().apply {
                    val radii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
                    shape = RoundRectShape(radii, RectF(), radii)
                    paint.color = fgColor
                }
                // Only the bottom layer has an intrinsic size, so it sets the square size of the
                // whole thumbnail.
                val fillDrawable = ShapeDrawable().apply {
                    shape = RectShape()
                    paint.color = bgColor
                    intrinsicWidth = imageBorderWidth
                    intrinsicHeight = imageBorderWidth
                }

                // Layers draw bottom to top: fill, border, foreground. Layer 1 is inset by margin
                // and layer 2 by margin plus stroke; e.g. margin 4 and stroke 2 put layer 2's
                // edges 6 px in from every side.
                add(LayerDrawable(arrayOf<Drawable>(fillDrawable, edgeDrawable, strokeDrawable)).apply {
                    setLayerInset(1, margin, margin, margin, margin)
                    setLayerInset(2, margin + imageStrokeWidth, margin + imageStrokeWidth,
                            margin + imageStrokeWidth, margin + imageStrokeWidth)
                })
            }
        }

        // If the adapter is still null, the rebuilt list is dropped.
        fragment.textStyleAdapter?.run {
            items = list
            notifyDataSetChanged()
        }
    }
}
