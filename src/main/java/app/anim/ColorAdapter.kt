/*
 * Shows colour swatches built from hex strings and reports a tapped swatch as a parsed colour int.
 * Binding stamps each item root with its adapter position. The single shared click listener reads
 * that tag back to index into colors, so the tags and the list must stay in step.
 */
package app.anim

import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import com.briribex.android.velderex.R

class ColorAdapter(
        val colors: List<String>,
        val listener: OnColorSelectedListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val clickListener = View.OnClickListener { v ->
        val position = v.getTag() as Int
        // Color.parseColor accepts #RRGGBB or #AARRGGBB and throws IllegalArgumentException on a
        // malformed string, both here and during binding.
        val color = android.graphics.Color.parseColor(colors[position])
        listener?.onColorSelected(color)
    }

    override fun getItemCount(): Int {
        return colors.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ColorViewHolder
        val color = colors[position]

        holder.root.tag = position
        holder.root.setOnClickListener(clickListener)
        holder.colorView.setBackgroundColor(android.graphics.Color.parseColor(color))
        // This is an exact string match: the transparent marker shows only for "#00000000" spelled
        // this way, not for an equal colour written in another form.
        holder.transparentView.visibility = if (color.contentEquals("#00000000")) View.VISIBLE else View.INVISIBLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_item_color, parent, false)
        return ColorViewHolder(itemView)
    }

    class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root = itemView
        val transparentView: View = itemView.findViewById(R.id.item_color_iv_transparent)
        val colorView: View = itemView.findViewById(R.id.item_color_view)
    }

    interface OnColorSelectedListener {
        fun onColorSelected(@ColorInt color: Int)
    }
}
