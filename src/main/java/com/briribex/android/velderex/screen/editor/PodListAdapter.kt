/*
 * Adapts a list of PodItem thumbnails for a RecyclerView, with one margin row added at each end,
 * so adapter position equals item index plus one. View types come from PodItem.type, plus
 * MARGIN_TYPE for the two ends. onCreateViewHolder picks a layout per type and wraps every view in
 * PodViewHolder. Binding chooses the thumbnail from path, resId or color, and for type-0 items
 * also sets the duration text, selection and drag handle visibility. Taps report the item index,
 * stored in the view tag, to listener.onItemClick.
 */
package com.briribex.android.velderex.screen.editor

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import pod.PodItem
import app.ui.util.formatElapsedTime

class PodListAdapter(
    var items: List<PodItem>,
    val listener: PodItemListener?,
    val marginWidth: Int
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Differs from 0, the pod type, so the two end rows are never inflated as pod squares.
         */
        private const val SPACER_TYPE = -1
        private const val MARGIN_TYPE = 10000
    }

    interface PodItemListener {
        fun onItemClick(index: Int)
        fun onItemMove(index: Int, targetIndex: Int)
        fun onAddClick()
    }

    inner class PodViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnailView: ImageView? = view.findViewById(R.id.item_pod_square_iv)
        val dragHandleView: ImageView? = view.findViewById(R.id.item_pod_square_iv_drag)
        val titleView: TextView? = view.findViewById(R.id.item_pod_square_tv)

    }

    /**
     * Matched against each type-0 item's podIndex, not its adapter position.
     */
    var selectedPosition: Int? = 0
    var editMode = false
    var backgroundColor: Int? = null

    /**
     * The two extra rows are the margins. With 3 pods there are 5 rows: positions 0 and 4 are
     * margins, and 1 to 3 map to items[0] to items[2].
     */
    override fun getItemCount(): Int {
        return items.size + 2
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0 || position == items.size + 1) {
            MARGIN_TYPE
        } else {
            items[position - 1].type
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because every view is wrapped in PodViewHolder. Margin rows return before
        // items is indexed.
        val viewHolder = holder as PodViewHolder
        if (position == 0 || position == items.size + 1) return
        val item = items[position - 1]
        when {
            // Precedence is path, then resId, then color; only the first non-null one is applied.
            item.path != null -> {
                viewHolder.thumbnailView?.run {
                    val path = item.path
                    when (path) {
                        Config.blankBgFile.absolutePath -> {
                            // For the blank background file, a non-transparent item color replaces
                            // the image. Clearing Glide first stops a pending load on a recycled
                            // view from drawing over the color.
                            if (item.color != Color.TRANSPARENT) {
                                Glide.with(viewHolder.itemView).clear(this)
                                setImageResource(0)
                                item.color?.run {
                                    setBackgroundColor(this)
                                }
                            } else {
                                Glide.with(viewHolder.itemView).load(path).thumbnail(0.1f).into(this)
                                setBackgroundResource(R.color.colorDark03)
                            }
                        }
                        else -> {
                            Glide.with(viewHolder.itemView).load(path).thumbnail(0.1f).into(this)
                            setBackgroundResource(R.color.colorDark03)
                        }
                    }
                }
            }
            item.resId != null -> {
                val resId = item.resId
                viewHolder.thumbnailView?.run {
                    setImageResource(resId)
                }
            }
            item.color != null -> {
                val color = item.color
                viewHolder.thumbnailView?.run {
                    Glide.with(viewHolder.itemView).clear(this)
                    setImageResource(0)
                    setBackgroundColor(color)
                }
            }
        }
        val itemView = viewHolder.itemView
        // Item index for itemClickListener, which reads it back from the tag.
        itemView.tag = position - 1
        itemView.setOnClickListener(itemClickListener)
        if (item.type == 0) {
            viewHolder.titleView?.run {
                text = item.duration.toInt().formatElapsedTime()
            }
            // Drag handle is GONE outside edit mode. In edit mode it is VISIBLE on the selected
            // pod and INVISIBLE on others, which keeps its layout space.
            itemView.isSelected = item.podIndex == selectedPosition
            viewHolder.dragHandleView?.visibility =
                when {
                    !editMode -> View.GONE
                    itemView.isSelected && editMode -> View.VISIBLE
                    else -> View.INVISIBLE
                }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = when (viewType) {
            MARGIN_TYPE -> {
                inflater.inflate(R.layout.view_item_margin, parent, false).apply {
                    // Sizes each end margin to marginWidth; a height of 0 leaves the height to the
                    // layout's constraints.
                    findViewById<View>(R.id.item_margin_v).updateLayoutParams<ConstraintLayout.LayoutParams> {
                        width = marginWidth
                        height = 0
                    }
                }
            }
            SPACER_TYPE -> {
                inflater.inflate(R.layout.view_item_pod_square_spacer, parent, false).apply {
                    ViewCompat.setElevation(this, 2f)
                }
            }
            0 -> {
                inflater.inflate(R.layout.view_item_pod_square, parent, false)
            }
            else -> {
                // Any other type reuses the margin layout without resizing it.
                inflater.inflate(R.layout.view_item_margin, parent, false)
            }
        }
        return PodViewHolder(view)
    }

    /**
     * One listener is shared by all rows; it relies on the tag set during binding.
     */
    val itemClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            val index = v.tag as Int
            listener?.onItemClick(index)
        }
    }
}
