/*
 * Renders layer sort entries as rows, each with a title and an image whose selected state marks a
 * hidden layer. One shared click listener serves every row. Each row's view tag holds its
 * position, so a tap finds its entry and reports it to the listener.
 */
package com.briribex.android.velderex.screen.editor.layer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briribex.android.velderex.R

class LayerSortRecyclerViewAdapter(
    private val values: List<LayerEditorViewModel.LayerSortItem>,
    private val listener: LayerSortClickListener?
) : RecyclerView.Adapter<LayerSortRecyclerViewAdapter.ViewHolder>() {
    // Each item view carries its adapter position as its tag
    private val onClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            // The tag is set on every bind, so it holds the position from the row's latest bind.
            val position = v.tag as Int
            // The title is an Int, which is passed as the item argument.
            listener?.onLayerSortItemClicked(position, values[position].title, v)
        }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle = view.findViewById<TextView>(R.id.item_layer_sort_tv)
        val ivShow = view.findViewById<ImageView>(R.id.item_layer_sort_iv)
    }

    interface LayerSortClickListener {
        fun onLayerSortItemClicked(position: Int, item: Int, view: View)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_item_layer_sort, parent, false))

    override fun getItemCount() = values.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = values[position]
        with(holder.view) {
            tag = position
            setOnClickListener(onClickListener)
        }
        // The title is an Int, so this call treats it as a string resource id.
        holder.tvTitle.setText(item.title)
        // The image is selected when the entry is not shown.
        holder.ivShow.isSelected = !item.isShown
    }
}
