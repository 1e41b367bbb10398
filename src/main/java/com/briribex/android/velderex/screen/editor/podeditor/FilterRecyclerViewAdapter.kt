/*
 * Renders a fixed list of filter options as previews of one image, each drawn through Glide with
 * that option's filter string applied. setImage changes the source and rebinds every row.
 * selectFilter rebinds only the old and new selected rows. Each holder remembers the filter and
 * source it last rendered, so a rebind with the same pair skips reloading the bitmap. A click only
 * reports the filter to the listener; the highlight moves only when selectFilter is called.
 */
package com.briribex.android.velderex.screen.editor.podeditor

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.projectenum.Filter
import com.briribex.android.velderex.model.uidataitem.FilterItem

class FilterRecyclerViewAdapter(
    private val options: List<FilterItem>,
    private val listener: FilterAdapterListener?,
) : RecyclerView.Adapter<FilterRecyclerViewAdapter.ViewHolder>() {

    /**
     * Stays null until setImage is first called, and null is passed to Glide's load as it is.
     */
    var imageSource: String? = null
    /**
     * This is an index into options, not a filter value.
     */
    var selectedPosition = 0

    private val onClickListener = View.OnClickListener { view ->
        val position = view.tag as Int
        listener?.onFilterClicked(options[position].filter)
    }

    fun setImage(source: String) {
        // When the source is unchanged, the method returns early and nothing is rebound.
        if (imageSource == source) return
        imageSource = source
        notifyDataSetChanged()
    }

    fun selectFilter(filter: Filter) {
        val previousPosition = selectedPosition
        // If the filter is not in options, indexOfFirst returns -1, so no row matches the
        // selection.
        selectedPosition = options.indexOfFirst { it.filter == filter }
        notifyItemChanged(selectedPosition, 0)
        // The old row is rebound to clear its highlight; moving from 2 to 5 rebinds row 5 and then
        // row 2.
        notifyItemChanged(previousPosition, 0)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.view_item_function_filter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = options.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // The default super implementation calls the two-argument bind, so payload updates also
        // run the full bind, and the lastFilter/lastSource check there is what keeps them from
        // reloading.
        super.onBindViewHolder(holder, position, payloads)
        holder.ivOptionSelected.isSelected = position == selectedPosition
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = options[position]
        holder.view.run {
            tag = position
            setOnClickListener(onClickListener)
        }

        holder.ivOptionSelected.isSelected = position == selectedPosition
        holder.tvTitle.text = ""
        holder.ivPro.visibility = if (item.isPro) View.VISIBLE else View.GONE

        // Renders only when this holder has not already shown this filter on this imageSource,
        // so selection-only rebinds skip the reload. An earlier load is cancelled first.
        if (holder.lastFilter != item.filter.filterString || holder.lastSource != imageSource) {
            // Clearing the old target cancels a load still in progress, so a recycled holder
            // cannot later receive the bitmap from its previous filter.
            Glide.with(holder.ivOption).clear(holder.target)
            holder.target = Glide.with(holder.ivOption)
                .asBitmap()
                .load(imageSource)
                .transform(WovFilterTransformation(item.filter.filterString))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        holder.ivOption.setImageBitmap(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        holder.ivOption.setImageDrawable(placeholder)
                    }
                })
        }
        // These are recorded for every bind, so the next bind of this holder compares against this
        // pair.
        holder.lastFilter = item.filter.filterString
        holder.lastSource = imageSource
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Both are null on a new holder, so its first bind always starts a load.
         */
        var lastFilter: String? = null
        var lastSource: String? = null
        /**
         * This holds the current request's target so that the next reload can clear it.
         */
        var target: CustomTarget<Bitmap>? = null
        val tvTitle: TextView = view.findViewById(R.id.item_filter_tv)
        val ivOption: ImageView = view.findViewById(R.id.item_filter_iv)
        val ivOptionSelected: ImageView = view.findViewById(R.id.item_filter_iv_selected)
        val ivPro: ImageView = view.findViewById(R.id.item_filter_iv_pro)
    }

    interface FilterAdapterListener {
        fun onFilterClicked(filter: Filter)
    }
}
