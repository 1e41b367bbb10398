/*
 * Shows a fixed list of onboarding Items, one inflated view_item_outline_boarding row each.
 * Binding resolves title and description as string resource ids and the image as a drawable id.
 * The list is given at construction and never changed or re-notified here.
 */
package com.briribex.android.velderex.screen.editor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.briribex.android.velderex.R

class OutlineOnBoardRecyclerViewAdapter(
    private val items: List<OutlineEditorViewModel.Item>
) : RecyclerView.Adapter<OutlineOnBoardRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_item_outline_boarding, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.run {
            // setText with an Int treats it as a string resource id, not as text.
            tvTitle.setText(item.title)
            tvDes.setText(item.des)
            ivOutline.setImageResource(item.img)
        }
    }

    class ViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view) {
        /**
         * The views are found once per holder and reused on every bind.
         */
        val tvTitle: TextView = view.findViewById(R.id.outline_boarding_tv_title)
        val tvDes: TextView = view.findViewById(R.id.outline_boarding_tv_des)
        val ivOutline: ImageView = view.findViewById(R.id.outline_boarding_iv)
    }
}
