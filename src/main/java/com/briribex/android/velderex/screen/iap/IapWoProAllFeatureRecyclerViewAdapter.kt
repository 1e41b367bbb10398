/*
 * Lists feature rows, each showing a title and an image taken as resource ids from one item of a
 * fixed list.
 */
package com.briribex.android.velderex.screen.iap

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briribex.android.velderex.R

class IapWoProAllFeatureRecyclerViewAdapter(
    private val values: List<IapWoProAllFeatureFragment.Item>
) : RecyclerView.Adapter<IapWoProAllFeatureRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.view_item_iap_wopro_all_feature,
                    parent,
                    false
                )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = values[position]
        // Because title is an Int, setText looks it up as a string resource rather than showing
        // the number.
        holder.tvTitle.setText(item.title)
        holder.ivFeature.setImageResource(item.img)
    }

    override fun getItemCount(): Int = values.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.item_iap_wopro_all_tv_title)
        val ivFeature: ImageView = view.findViewById(R.id.item_iap_wopro_all_iv)
    }

}
