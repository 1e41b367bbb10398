/*
 * Lists filter options, each with a thumbnail of the current preview image drawn through that
 * filter. A bind sets the click tag, the selection state, the name and the pro badge, then loads
 * the picture with Glide, applies the filter's GL transformation and delivers the result to a
 * FilterThumbnailTarget. selectedPosition and previewPath are changed from outside, and the caller
 * then notifies the adapter.
 */
package app.editor.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briribex.android.velderex.model.uidataitem.FilterItem
import app.transformation.composeGlFilterTransformation
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.projectenum.Filter

class FilterAdapter(
        val options: List<FilterItem>,
        private val clickListener: OnFilterClickListener?
): RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {
    interface OnFilterClickListener {
        fun onFilterClick(filter: Filter)
    }

    inner class FilterViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val nameText: TextView = itemView.findViewById(R.id.item_filter_tv)
        val thumbnail: ImageView = itemView.findViewById(R.id.item_filter_iv)
        val selectedIcon: ImageView = itemView.findViewById(R.id.item_filter_iv_selected)
        val proIcon: ImageView = itemView.findViewById(R.id.item_filter_iv_pro)
        /**
         * This field and boundPath record what the thumbnail was last loaded for, so a rebind with
         * unchanged values skips the load.
         */
        var boundFilterString: String? = null
        var boundPath: String? = null
        /**
         * The last Glide target is kept so it can be cleared before a new load.
         */
        var target: FilterThumbnailTarget? = null
    }

    /**
     * Index of the highlighted row; the first row is selected at the start.
     */
    var selectedPosition = 0
    var previewPath: String? = null

    override fun getItemCount() = options.size

    /**
     * One listener serves every row and reads the index from the view tag set in the latest bind.
     * A click only reports the filter; selection is changed elsewhere.
     */
    private val itemClickListener = View.OnClickListener { v ->
        clickListener?.onFilterClick(options[v.tag as Int].filter)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder = FilterViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.view_item_function_filter, parent, false)
    )

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
            val item = options[position].also { item_ ->
                with(holder.itemView) {
                    tag = position
                    setOnClickListener(itemClickListener)
                }
            }

            // isSelected drives the icon's selector state for the highlighted row.
            holder.selectedIcon.isSelected = position == selectedPosition

            val nameRes = item.nameRes
            if (nameRes != null) {
                holder.nameText.setText(nameRes)
            } else {
                // A recycled row would otherwise keep the previous item's name.
                holder.nameText.text = ""
            }

            holder.proIcon.visibility = if (item.isPro) View.VISIBLE else View.GONE

            with(holder) {
                // The thumbnail is reloaded only when the bound filter string or preview path
                // differs, so rebinding a row with the same filter and picture keeps its image and
                // skips the Glide request. An earlier load is cancelled first.
                if (boundFilterString != item.filter.filterString || boundPath != previewPath) {
                    // The size comes from the measured width, which is 0 before the view's first
                    // layout pass.
                    val size = thumbnail.measuredWidth
                    // Clears the previous request, so its late result cannot land in this recycled
                    // row.
                    Glide.with(itemView).clear(target)
                    // Loads a square bitmap, with disk caching for both the source and the
                    // transformed result.
                    target = Glide.with(itemView).asBitmap().load(previewPath)
                            .override(size, size)
                            .transform(composeGlFilterTransformation(item.filter.filterString))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(FilterThumbnailTarget(this))
                }
                // Recorded even when the load was skipped, so the values always match what the row
                // was last bound to.
                boundFilterString = item.filter.filterString
                boundPath = previewPath
            }
        }

    /**
     * The base implementation runs the full bind; afterwards the selection state is set again for
     * payload updates.
     */
    override fun onBindViewHolder(holder: FilterViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        holder.selectedIcon.isSelected = position == selectedPosition // rebind selected view
    }
}
