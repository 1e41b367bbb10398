/*
 * Drag-to-reorder rules for either the pod timeline (type 0) or the layer list (type 1), picked by
 * constructor, with the adapter kept in target and cast back in each callback. ItemTouchHelper
 * asks getMovementFlags whether a row may drag and calls onSelectedChanged at drag start, which
 * records the start position in the adapter. It calls onMove for each step, which swaps the
 * backing list and notifies the adapter. On release it calls clearView, which hands the start and
 * end positions to the adapter's listener and clears the record. Swiping is off, and only the
 * timeline drags on long press.
 */
package com.briribex.android.velderex.screen.editor

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.editor.layer.LayerAdapter
import app.editor.layer.LayerItemViewHolder
import com.briribex.android.velderex.screen.editor.layer.LayerItem
import java.util.Collections

class LayerTouchCallback : ItemTouchHelper.Callback {

    private val type: Int
    private val target: Any

    constructor(timelineAdapter: PodListAdapter) : super() {
        this.type = 0
        this.target = timelineAdapter
    }

    constructor(adapter: LayerAdapter) : super() {
        this.type = 1
        this.target = adapter
    }

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        val position = viewHolder.adapterPosition
        val dragFlags = when (type) {
            0 -> {
                target as PodListAdapter
                // Timeline positions 0 and size+1 are end slots with no item; position p maps to
                // getItems()[p-1]. Only the selected pod square (type 0), in edit mode, drags
                // horizontally.
                if (position != 0 && position != target.items.size + 1 && target.editMode && (target.items[position - 1].type == 0 && target.items[position - 1].index == target.selectedPosition)) {
                    ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                } else {
                    0
                }
            }
            1 -> {
                target as LayerAdapter

                // Music and record layers stay fixed; a position outside layerItems, such as
                // NO_POSITION (-1), gives no drag.
                target.layerItems.getOrNull(position)?.let {
                    if (it.type != LayerItem.LayerType.MUSIC && it.type != LayerItem.LayerType.RECORD) {
                        ItemTouchHelper.UP or ItemTouchHelper.DOWN
                    } else {
                        0
                    }
                } ?: 0
            }

            else -> 0
        }

        return makeMovementFlags(dragFlags, 0)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        when (type) {
            0 -> {
                val adapter = this.target as PodListAdapter
                val fromPosition: Int = viewHolder.adapterPosition
                val toPosition: Int = target.adapterPosition
                // A target on either end slot leaves the list unchanged.
                if (toPosition != 0 && toPosition != (adapter.items as MutableList<*>).size + 1) {
                    // adapter positions are offset by one against the item list
                    if (fromPosition < toPosition) {
                        // For example, adapter 2 to 4 swaps list indices 1 with 2 then 2 with 3,
                        // carrying item 1 to index 3.
                        for (i in fromPosition - 1 until toPosition - 1) {
                            Collections.swap((adapter.items as MutableList<*>), i, i + 1)
                        }
                    } else {
                        // For example, adapter 4 to 2 swaps indices 3 with 2 then 2 with 1, so
                        // item 3 lands at index 1.
                        for (i in fromPosition - 1 downTo toPosition) {
                            Collections.swap((adapter.items as MutableList<*>), i, i - 1)
                        }
                    }
                    adapter.notifyItemMoved(fromPosition, toPosition)
                }
                return true
            }

            1 -> {
                val adapter = this.target as LayerAdapter
                val from = viewHolder.adapterPosition
                val to = target.adapterPosition
                // Layer positions equal list indices, so moving 1 to 3 swaps 1 with 2 then 2 with
                // 3.
                if (from < to) {
                    for (i in from until to) {
                        Collections.swap(adapter.layerItems, i, i + 1)
                    }
                } else if (from >= to) {
                    // Moving 3 to 1 swaps 3 with 2 then 2 with 1; equal positions give an empty
                    // range and no swap.
                    for (i in from downTo to + 1) {
                        Collections.swap(adapter.layerItems, i, i - 1)
                    }
                }
                adapter.notifyItemMoved(from, to)
                return true
            }
        }
        return false
    }

    override fun isLongPressDragEnabled(): Boolean {
        return type == 0
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Swipe is not used
    }

    /**
     * 拖曳開始時記錄起始位置
     */
    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        when (type) {
            0 -> {
                target as PodListAdapter
                // The idle call at release comes with a null holder, so only drag starts store a
                // position.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    if (viewHolder is PodListAdapter.PodViewHolder) {
                        // The drag's starting adapter position is stored here, and clearView reads
                        // it back.
                        target.backgroundColor = viewHolder.adapterPosition
                        target.listener?.onAddClick()
                    }
                }
            }

            1 -> {
                target as LayerAdapter
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    if (viewHolder is LayerItemViewHolder) {
                        target.selectedId = viewHolder.adapterPosition
                    }
                }
            }
        }

    }

    /**
     * release 後再通知 data change
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        when (type) {
            0 -> {
                super.clearView(recyclerView, viewHolder)
                target as PodListAdapter
                if (viewHolder is PodListAdapter.PodViewHolder && target.backgroundColor != null) {
                    // Both positions drop the end slot's offset, so a drag from adapter 2 to 4
                    // reports onItemMove(1, 3); the null check skips a release with no recorded
                    // start.
                    target.listener?.onItemMove(target.backgroundColor!! - 1, viewHolder.adapterPosition - 1)
                    target.backgroundColor = null
                }
            }
            1 -> {
                super.clearView(recyclerView, viewHolder)

                target as LayerAdapter

                if (viewHolder is LayerItemViewHolder) {
                    // The start recorded in selectedId is reported with the final position, then
                    // cleared so it is sent only once.
                    target.selectedId?.let {
                        target.listener.onScrolled(it, viewHolder.adapterPosition)
                        target.selectedId = null
                    }
                }
            }
        }

    }
}
