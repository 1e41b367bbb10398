/*
 * Binds the IapItem list to pager pages, choosing the landing or feature layout from each item's
 * type and filling in its title and background image. Only landing items (type 0) wire the see-all
 * view to the optional callback.
 */
package com.briribex.android.velderex.screen.iap

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briribex.android.velderex.R

class IapWoProViewPagerAdapter(
    private val values: List<IapItem>,
    private val seeAllFunction: (() -> Unit)? = null
) : RecyclerView.Adapter<IapWoProViewPagerAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(
                when (viewType) {
                    0 -> R.layout.view_item_iap_wopro_landing
                    1 -> R.layout.view_item_iap_wopro_feature
                    else -> 0
                }, parent, false
            )
        return ViewHolder(view)
    }

    /**
     * The item type becomes the view type, so onCreateViewHolder receives 0 or 1 and inflates the
     * matching layout.
     */
    override fun getItemViewType(position: Int) = values[position].type

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.run {
            val item = values[position]
            tvTitle.setText(item.title)
            ivBg.setImageResource(item.imageRes)

            if (item.type == 0) {
                this.tvSeeAll?.setOnClickListener {
                    seeAllFunction?.invoke()
                }
            }
        }
    }

    override fun getItemCount() = values.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.item_iap_wopro_tv_title)
        val ivBg: ImageView = view.findViewById(R.id.item_iap_wopro_iv_bg)
        /**
         * Nullable because findViewById returns null when the inflated layout has no see-all view.
         * Only landing pages attach a click listener to it, and a null callback makes the click do
         * nothing.
         */
        val tvSeeAll: TextView? = view.findViewById(R.id.item_iap_wopro_tv_see_all)
    }
}
