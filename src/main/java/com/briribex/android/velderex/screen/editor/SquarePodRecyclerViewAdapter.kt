/*
 * Shows ShowPod items between two margin rows whose width is halfScreen, so every adapter position
 * is the item index plus one. The adapter tracks a selected pod index and a drag mode, and both
 * decide each row's selected state and drag handle. A drag runs as onRowSelected, then onRowMoved
 * for each step, then onRowClear. onRowClear reports the drag's start and end item indexes to the
 * listener. Clicks report the item index stored in each row's tag.
 */
package com.briribex.android.velderex.screen.editor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.uidataitem.ShowPod
import com.briribex.android.velderex.screen.utils.toElapseTimeString

import java.util.Collections

class SquarePodRecyclerViewAdapter(
        private var items: List<ShowPod>,
        private val listener: SquarePodInteractionListener?,
        private val halfScreen: Int
) : RecyclerView.Adapter<SquarePodRecyclerViewAdapter.ViewHolder>() {

    companion object {
        /**
         * View type of the two end rows; it must differ from every ShowPod.type the items use.
         */
        const val MARGIN = 10_000
    }

    /**
     * Compared against ShowPod.belongToPodIndex, not against adapter positions.
     */
    private var selectedPodIndex: Int = 0
    private var canDrag: Boolean = false
    /**
     * Adapter position where the current drag began; null when no drag is running.
     */
    private var dragStartPosition: Int? = null
    private val onClickListener = View.OnClickListener {
        val position = it.tag as Int
        listener?.onPodItemClicked(position)
    }

    fun updateItems(items: List<ShowPod>) {
        // Copies into a mutable list so the Collections.swap calls in onRowMoved work on this
        // adapter's own list.
        this.items = items.toMutableList()
        notifyDataSetChanged()
    }

    fun changeSelectedPod(podIndex: Int) {
        selectedPodIndex = podIndex
        // Full refresh because the selection changes the selected state and drag handle of any
        // row.
        notifyDataSetChanged()
    }

    fun canDrag(drag: Boolean) {
        // Refreshes only when the mode actually changes.
        if (canDrag != drag) {
            canDrag = drag
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // view type 0 is a pod, -1 a spacer
        val layoutResId = when(viewType) {
            0 -> R.layout.view_item_pod_square
            -1 -> R.layout.view_item_pod_square_spacer
            else -> R.layout.view_item_margin
        }

        val view = LayoutInflater.from(parent.context)
                .inflate(layoutResId, parent, false)

        if (viewType == -1)
            ViewCompat.setElevation(view, 2f)

        // Sets the margin row's width to halfScreen; a height of 0 lets its ConstraintLayout
        // constraints size it.
        if (viewType == MARGIN) {
            view.findViewById<View>(R.id.item_margin_v).let {
                val lp = it.layoutParams as ConstraintLayout.LayoutParams
                lp.width = halfScreen
                lp.height = 0
                it.layoutParams = lp
            }
        }

        return ViewHolder(view)
    }

    override fun getItemViewType(position: Int): Int
            = if (position == 0 || position == items.size + 1) MARGIN else items[position-1].type

    override fun getItemCount(): Int  = items.size + 2

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Margin rows have nothing to bind.
        if (position == 0 || position == items.size + 1) return

        val pos = position - 1
        val pod = items[pos]

        when {
            // An image wins over transitionType, and transitionType wins over bgColor.
            pod.podImg != null -> {
                holder.ivPod?.let {
                    // For the blank background file, a non-zero bgColor replaces the image;
                    // otherwise the file is loaded over a dark backdrop.
                    if (pod.podImg == Config.blankBgFile.absolutePath) {
                        if ((pod.bgColor ?: 0) != 0) {
                            // Clears any image left over from a recycled holder.
                            it.setImageResource(0)
                            pod.bgColor?.let { color -> it.setBackgroundColor(color) }
                        } else {
                            Glide.with(it)
                                    .load(pod.podImg)
                                    .thumbnail(0.1f)
                                    .into(it)
                            it.setBackgroundResource(R.color.colorDark03)
                        }
                    }
                    else {
                        Glide.with(it)
                                .load(pod.podImg)
                                .thumbnail(0.1f)
                                .into(it)
                        it.setBackgroundResource(R.color.colorDark03)
                    }
                }
            }
            pod.transitionType != null -> {
                pod.transitionType?.let { holder.ivPod?.setImageResource(it) }
            }
            pod.bgColor != null -> {
                val bgColor = pod.bgColor ?: return
                holder.ivPod?.setBackgroundColor(bgColor)
            }
        }

        with(holder.view) {
            // The item index stored here is what onClickListener reports.
            tag = pos
            setOnClickListener(onClickListener)
        }

        // Only type 0 rows get the time, the selected state and the drag handle.
        if (pod.type == 0) {

            holder.tvTime?.text = pod.time.toElapseTimeString()

            with(holder.view) {
                isSelected = pod.belongToPodIndex == selectedPodIndex
                holder.ivDrag?.run { visibility =
                    when {
                        // INVISIBLE, unlike GONE, keeps the handle's space on unselected rows
                        // while in drag mode.
                        !canDrag -> View.GONE
                        canDrag && this@with.isSelected -> View.VISIBLE
                        else -> View.INVISIBLE
                    }
                }
            }
        }
    }

    fun onRowMoved(fromPosition: Int, toPosition: Int) {

        // A drop onto either margin row is ignored and the list stays as it was.
        if (toPosition == 0 || toPosition == items.size + 1) return

        val from = fromPosition - 1
        val to = toPosition - 1

        // Adjacent swaps shift the moved item one slot at a time: from 1 to 3 swaps (1,2) and then
        // (2,3), so items 2 and 3 each move down one place.
        if (from < to) {
            for (i in from until to) {
                Collections.swap(items, i, i + 1)
            }
        } else {
            var i = from
            while (i > to) {
                Collections.swap(items, i, i - 1)
                i--
            }
        }

        // Notifies with adapter positions, not item indexes.
        notifyItemMoved(fromPosition, toPosition)
    }

    fun onRowSelected(itemViewHolder: ViewHolder) {
        dragStartPosition = itemViewHolder.adapterPosition
        listener?.onPodStartDrag()
    }

    fun onRowClear(itemViewHolder: ViewHolder) {
        dragStartPosition?.let { startPos ->
            listener?.onPodMoved(startPos - 1 ,itemViewHolder.adapterPosition - 1)
            dragStartPosition = null
        }
    }

    fun isPositionMovable(position: Int)
    = !(position == 0 || position == items.size + 1 || !canDrag || (items[position-1].type != 0) || (items[position-1].belongToPodIndex != selectedPodIndex))

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        // findViewById returns null when the inflated layout lacks the id, so every use goes
        // through ?.
        val ivPod: ImageView? = view.findViewById(R.id.item_pod_square_iv)
        val ivDrag: ImageView? = view.findViewById(R.id.item_pod_square_iv_drag)
        val tvTime: TextView? = view.findViewById(R.id.item_pod_square_tv)
    }

    /**
     * All positions passed to these callbacks are item indexes, not adapter positions.
     */
    interface SquarePodInteractionListener {
        fun onPodItemClicked(clickedPosition: Int)
        fun onPodStartDrag()
        fun onPodMoved(fromPosition: Int, toPosition: Int)
    }
}
