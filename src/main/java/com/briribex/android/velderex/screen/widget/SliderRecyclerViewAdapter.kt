/*
 * Supplies the tick marks for a scrolled slider scale, with one fixed-width item per step of size
 * 10^-precision from minValue to maxValue and 26 padding items at each end. positionForValue and
 * valueForPosition convert between values and item positions.
 */
package com.briribex.android.velderex.screen.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * [RecyclerView.Adapter] that displays the divider marks of a slider scale.
 */
class SliderRecyclerViewAdapter(
    private val minValue: Double,
    private val maxValue: Double,
    precision: Int)
    : RecyclerView.Adapter<SliderRecyclerViewAdapter.ViewHolder>() {

    /**
     * For example, precision 1 gives 0.1 and precision 2 gives 0.01.
     */
    private val divider = 0.1.pow(precision)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_item_slider_divider, parent, false).also { view ->
                view.layoutParams.width = Config.itemUnit
            }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Positions 1, 6, 11 and so on show the medium mark, and all other positions show the
        // small one.
        holder.mV.visibility = if (position % 5 == 1) View.VISIBLE else View.INVISIBLE
        holder.sV.visibility = if (position % 5 == 1) View.INVISIBLE else View.VISIBLE
    }

    // One item per step of the range plus 26 padding items at each end
    override fun getItemCount(): Int = ((maxValue - minValue)/divider).roundToInt() + 53

    /**
     * With min 0, max 1 and step 0.1, the value 0.5 maps to 26 + 5 = 31. Values outside the range
     * are clamped to the first or last step.
     */
    fun positionForValue(value: Float): Int = 26 + ((value - minValue).coerceIn(0.0 ,maxValue - minValue)/ divider).roundToInt()

    /**
     * With min 1.0 and step 0.1, position 26 gives (26 - (26 - 10)) * 0.1 = 1.0. Padding positions
     * clamp to minValue or maxValue.
     */
    fun valueForPosition(position: Int): Float = ((position - (26 - (minValue/divider).roundToInt())) * divider).coerceIn(minValue, maxValue).toFloat()

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val sV: View = view.findViewById(R.id.slider_divider_s)
        val mV: View = view.findViewById(R.id.slider_divider_m)
    }
}
