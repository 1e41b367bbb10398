/*
 * Shows the ratio choices as cards sized to each item's ratio and marks the item whose value
 * equals selectedRatio. A click looks up the item through the position stored in the row's tag,
 * stores that item's value, rebinds all rows and reports the value to the listener. Selection is
 * kept by value rather than by position, so items with equal ratio values are highlighted
 * together.
 */
package com.briribex.android.velderex.screen.editor.ratio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.editor.ratio.NorneTixViewModel.RatioItem
import com.briribex.util.SizeUtils

class RatioItemRecyclerViewAdapter(
    private val values: List<RatioItem>,
    private val listener: RatioSelectListener?
) : RecyclerView.Adapter<RatioItemRecyclerViewAdapter.ViewHolder>() {

    /**
     * Starts at the original ratio. It is compared by exact float equality, so a value set from
     * outside highlights a row only if it matches an item's ratioValue exactly.
     */
    var selectedRatio = 1.257f

    /**
     * Length in pixels of the shorter side of each preview card.
     */
    private val maxSize = SizeUtils.dp2px(70f)

    private val onClickListener: View.OnClickListener = View.OnClickListener { v ->
        val item = values[v.tag as Int]

        selectedRatio = item.ratioValue
        notifyDataSetChanged()
        listener?.onRatioSelected(selectedRatio)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_item_ratio, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = values[position]

        holder.tvTitle.let {
            it.setText(item.title)
            it.isSelected = item.ratioValue == selectedRatio
        }

        // Fit the preview card into a maxSize box while keeping the item's ratio
        holder.cardViewRatio.let {
            // maxSize becomes the shorter side. With maxSize 140 px, 16:9 (1.7778) gives 248 x 140
            // and 9:16 (0.5625) gives 140 x 248, where 140 / 0.5625 = 248.9 is truncated. 1:1 goes
            // to the else branch and gives 140 x 140.
            if (item.ratioValue > 1) {
                (it.layoutParams as ConstraintLayout.LayoutParams).height = maxSize
                (it.layoutParams as ConstraintLayout.LayoutParams).width = (maxSize * item.ratioValue).toInt()
            } else {
                (it.layoutParams as ConstraintLayout.LayoutParams).height = (maxSize / item.ratioValue).toInt()
                (it.layoutParams as ConstraintLayout.LayoutParams).width = maxSize
            }
            it.isSelected = item.ratioValue == selectedRatio
        }

        with(holder.view) {
            // The position stored here is what onClickListener uses to look up the clicked item.
            tag = position
            setOnClickListener(onClickListener)
        }

        holder.ivPlatform.setImageResource(item.imgPlatform)
    }

    override fun getItemCount(): Int = values.size

    /**
     * Unlike the transition adapter's holder, this one is not an inner class, so it holds no
     * reference to the adapter.
     */
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.item_ratio_tv)
        val cardViewRatio: CardView = view.findViewById(R.id.item_ratio_cv)
        val ivPlatform: ImageView = view.findViewById(R.id.item_ratio_iv)
    }

    interface RatioSelectListener {
        fun onRatioSelected(ratio: Float)
    }
}
