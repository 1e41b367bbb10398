/*
 * Shows one swatch per color string and reports the tapped color, parsed to an int with
 * Color.parseColor, to the optional listener. The row view's tag holds the bound position, and the
 * one shared click listener reads it back to find the item. The string is parsed again on each
 * bind and on each click. Only a row whose string is exactly "#00000000" shows the extra
 * transparency image.
 */
package com.briribex.android.velderex.screen.widget

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.briribex.android.velderex.R

/**
 * [RecyclerView.Adapter] that displays a list of color strings.
 */
class ColorRecyclerViewAdapter(
            private val values: List<String>,
            private val listener: ColorSelectListener?)
    : RecyclerView.Adapter<ColorRecyclerViewAdapter.ViewHolder>() {

    interface ColorSelectListener {
        fun onBgColorClicked(color: Int)
    }

    private val onClickListener: View.OnClickListener

    init {
        // The cast relies on onBindViewHolder having stored the position in the tag. parseColor
        // throws IllegalArgumentException on a string it cannot parse, both here and during
        // binding.
        onClickListener = View.OnClickListener { v ->
            val position = v.tag as Int
            val item = Color.parseColor(values[position])
            listener?.onBgColorClicked(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_item_color, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = values[position]
        with(holder.view) {
            tag = position
            setOnClickListener(onClickListener)
        }
        holder.vColor.setBackgroundColor(Color.parseColor(item))
        // contentEquals is an exact character match, so only this one spelling of a fully
        // transparent color shows the indicator.
        holder.ivTransparent.visibility = if (item.contentEquals("#00000000")) View.VISIBLE else View.INVISIBLE
    }

    override fun getItemCount(): Int = values.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val view: View = view
        val vColor: View = view.findViewById(R.id.item_color_view)
        val ivTransparent: View = view.findViewById<ImageView>(R.id.item_color_iv_transparent)

    }
}
