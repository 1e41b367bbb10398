/*
 * Shows the editor's layers as rows in a list and supports drag reordering of them. Every row is
 * bound with the shared timestamp, the half-screen start offset and whether it is the selected
 * item. A drag runs in three calls: onRowSelected records where the drag began, onRowMoved shifts
 * the list one step at a time, and onRowClear reports the start and end positions to the listener.
 * The listener must be set before any holder is created.
 */
package com.briribex.android.velderex.screen.editor.layer

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import java.util.Collections

class LayerRecyclerViewAdapter(
        val items: ArrayList<LayerItem>
) : RecyclerView.Adapter<LayerViewHolder>() {

    lateinit var listener: LayerViewHolder.LayerTouchListener

    /**
     * Setting a new value rebinds every row, and setting the same value again does nothing.
     */
    var timestamp: Float = 0F
        set(value) {
            if (field == value) return
            field = value
            notifyDataSetChanged()
        }

    var selectedItem: LayerItem? = null

    var isInterceptTouch: Boolean = true

    private var dragStartPosition: Int? = null

    private val startOffset = Config.SCR_WIDTH / 2

    fun updateItems(items: ArrayList<LayerItem>) {
        this.items.run {
            clear()
            addAll(items)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LayerViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.view_item_layer, parent, false)
        // Every holder is built with the first item in the list, so the list must not be empty
        // when rows are created.
        return LayerViewHolder(v, items.first(), listener)
    }

    override fun onBindViewHolder(holder: LayerViewHolder, position: Int) {
        items.getOrNull(position)?.let {
            updateItem(holder, it)
        }
    }

    fun updateItem(holder: LayerViewHolder, layerItem: LayerItem) {
        holder.bind(layerItem, timestamp, startOffset, layerItem == selectedItem)
    }

    fun onRowSelected(itemViewHolder: LayerViewHolder) {
        dragStartPosition = itemViewHolder.adapterPosition
    }

    /**
     * Adjacent swaps move one item and shift the rows between up or down; from 1 to 3 swaps (1,2)
     * then (2,3). The else branch runs only when from > to, and equal positions just notify.
     */
    fun onRowMoved(fromPosition: Int, toPosition: Int) {
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(items, i, i + 1)
            }
        } else if (fromPosition >= toPosition + 1) {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(items, i, i - 1)
            }
        }
        notifyItemMoved(fromPosition, toPosition)
    }

    fun onRowClear(itemViewHolder: LayerViewHolder) {
        // Reports once per drag and only if a drag start was recorded; clearing the start stops a
        // later clear from reporting a stale move.
        dragStartPosition?.let { listener.onLayerMove(it, itemViewHolder.adapterPosition) }
        dragStartPosition = null
    }

    override fun getItemCount(): Int = items.size

    // Music and record layers cannot be reordered
    fun isPositionMovable(position: Int): Boolean = items.getOrNull(position)?.run { type != LayerItem.LayerType.MUSIC && type != LayerItem.LayerType.RECORD } == true
}
