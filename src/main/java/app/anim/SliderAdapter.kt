/*
 * Ruler adapter with one divider item per step between minValue and maxValue, plus 26 padding
 * items on each side. valueToPosition and positionToValue convert between a value and an adapter
 * position with that padding in mind. Every fifth position shows the medium divider instead of the
 * small one.
 */
package app.anim

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import kotlin.math.pow
import kotlin.math.roundToInt

class SliderAdapter(
    val minValue: Double,
    val maxValue: Double,
    decimalPlaces: Int
) : RecyclerView.Adapter<SliderAdapter.SliderViewHolder>() {
    /**
     * Step is 10 to the power of minus decimalPlaces, so 1 gives 0.1.
     */
    private val step = 0.1.pow(decimalPlaces.toDouble())
    fun valueToPosition(value: Float): Int {
        // The value is clamped to the range, and 26 is added for the leading padding. For example,
        // with min 0 and step 0.1, 2.5 maps to 25 + 26 = 51.
        return ((value.toDouble() - minValue).coerceIn(0.0, maxValue - minValue) / step).roundToInt() + 26
    }

    fun positionToValue(position: Int): Float {
        val indexOnMin = (minValue / step).roundToInt()
        // This inverts valueToPosition using min rounded to a step. With min 1.0 and step 0.1,
        // indexOnMin is 10, so position 26 gives (26 - 16) × 0.1 = 1.0. Padding positions clamp to
        // min or max.
        val result = (position - (26 - indexOnMin)) * step
        return result.coerceIn(minValue, maxValue).toFloat()
    }

    override fun getItemCount(): Int {
        val indexOnMax = ((maxValue - minValue) / step).roundToInt()
        // This is 26 padding items, then one item per step including both ends, then 26 more. For
        // 0 to 10 at step 0.1 that gives 153 items, with values at positions 26 to 126.
        return 53 + indexOnMax
    }

    override fun onBindViewHolder(holder: SliderViewHolder, position: Int) {
        // Position 26 has remainder 1, so the minimum value always sits on a medium mark.
        val i = position % 5
        val largeVisibility = if (i == 1) View.VISIBLE else View.INVISIBLE
        val smallVisibility = if (i == 1) View.INVISIBLE else View.VISIBLE
        holder.mediumDivider.visibility = largeVisibility
        holder.smallDivider.visibility = smallVisibility
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SliderViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_item_slider_divider, parent, false)
        val layoutParams = view.layoutParams
        // Each item gets the same fixed width, which keeps position and pixel offset proportional.
        layoutParams.width = Config.itemUnit
        return SliderViewHolder(view)
    }

    inner class SliderViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val smallDivider: View = item.findViewById(R.id.slider_divider_s)
        val mediumDivider: View = item.findViewById(R.id.slider_divider_m)

    }

}
