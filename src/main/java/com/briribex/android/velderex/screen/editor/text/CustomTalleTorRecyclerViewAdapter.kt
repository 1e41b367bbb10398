/*
 * Shows a row of text-style thumbnails whose items are either drawable resource ids or ready
 * Drawables, and reports taps and long presses by adapter position to an optional listener. Each
 * item view's tag holds its position, set at bind time and read back by two click handlers shared
 * by every row.
 */
package com.briribex.android.velderex.screen.editor.text

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.briribex.android.velderex.R

class CustomTalleTorRecyclerViewAdapter(
    var values: List<Any>,
    val listener: SimpleImageSelectListener? = null
) : RecyclerView.Adapter<CustomTalleTorRecyclerViewAdapter.ViewHolder>() {
    /**
     * Shared by all rows, so the tapped row is known only through the view tag.
     */
    private val onClickListener = View.OnClickListener { v ->
        listener?.onPositionSelected(v.tag as Int)
    }

    private val onLongClickListener = View.OnLongClickListener { v ->
        // The first item does not react to long clicks
        if (v.tag != 0) {
            listener?.onPositionLongClicked(v.tag as Int, v)
            return@OnLongClickListener true
        }
        // Returning false leaves the long press unconsumed, so position 0 falls back to normal
        // handling.
        false
    }

    fun updateStyles(styles: List<Any>) {
        values = styles
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_item_talletor_style, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(holder.view) {
            tag = position
            setOnClickListener(onClickListener)
            setOnLongClickListener(onLongClickListener)
        }

        with(holder.ivTextStyle) {
            when (val drawable = values[position]) {
                is Int -> {
                    setImageResource(drawable)
                    background = ColorDrawable(Color.TRANSPARENT)
                }
                is Drawable -> {
                    // A Drawable fills the background instead, and resource 0 clears any image
                    // left over from a recycled row.
                    setImageResource(0)
                    background = drawable
                }
            }
        }
    }

    override fun getItemCount(): Int = values.size

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val ivTextStyle: ImageView = view.findViewById(R.id.item_talletor_style_iv)
    }

    interface SimpleImageSelectListener {
        fun onPositionSelected(position: Int)
        fun onPositionLongClicked(position: Int, view: View)
    }
}
