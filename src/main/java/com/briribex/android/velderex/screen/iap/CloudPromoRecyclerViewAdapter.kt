/*
 * Binds a fixed list of cloud promo items, one inflated view per item, filling its title,
 * description and Lottie animation from that item's resource values.
 */
package com.briribex.android.velderex.screen.iap

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.briribex.android.velderex.R

class CloudPromoRecyclerViewAdapter(
    private val values: List<CloudPromoFragment.Item>
) : RecyclerView.Adapter<CloudPromoRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.view_item_cloud_promo,
                    parent,
                    false
                )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = values[position]
        // The placeholder page has no text (0) and no animation.
        item.title?.takeIf { it != 0 }?.let { holder.tvTitle.setText(it) } ?: run { holder.tvTitle.text = "" }
        item.des?.takeIf { it != 0 }?.let { holder.tvDes.setText(it) } ?: run { holder.tvDes.text = "" }
        // The animation is set only when the item names a JSON file.
        item.jsonFile?.let { holder.lavAnim.setAnimation(it) }
    }

    override fun getItemCount(): Int = values.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.cloud_promo_item_tv_title)
        val tvDes: TextView = view.findViewById(R.id.cloud_promo_item_tv_des)
        val lavAnim: LottieAnimationView = view.findViewById(R.id.cloud_promo_item_lottie)
    }

}
