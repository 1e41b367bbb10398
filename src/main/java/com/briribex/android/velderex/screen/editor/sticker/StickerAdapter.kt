/*
 * Binds each sticker option to an inflated item view and loads its thumbnail from thumbAbsPath
 * with Glide. Every bound view stores its adapter position as its tag. The two shared listeners
 * read that tag to look the option up in items and pass it to the optional StickerItemListener.
 * Long clicks are wired only when longClickEnabled is true.
 */
package com.briribex.android.velderex.screen.editor.sticker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.editor.sticker.LocalStickerRepository.StickerOption

class StickerAdapter(
    var items: List<StickerOption>,
    private var longClickEnabled: Boolean,
    private var listener: StickerAdapter.StickerItemListener?
) : RecyclerView.Adapter<StickerAdapter.StickerViewHolder>() {
    /**
     * The index is the position tagged at bind time, so it refers to items as they stood when the
     * view was last bound.
     */
    private val clickListener = View.OnClickListener { view ->
        val index = view.tag as Int
        listener?.onItemClick(items[index])
    }

    private val longClickListener = View.OnLongClickListener { view ->
        val index = view.tag as Int
        listener?.onItemLongClick(items[index], view)
        // Returning true consumes the long press, so no ordinary click is delivered after it.
        true
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
        val item = items[position]
        holder.root.apply {
            tag = position
            setOnClickListener(clickListener)
            if (longClickEnabled) {
                setOnLongClickListener(longClickListener)
            }
        }
        // Glide.with(view) ties the load to that view's lifecycle, and into() replaces any earlier
        // pending load on a recycled ImageView.
        Glide.with(holder.root)
            .load(item.thumbAbsPath)
            .into(holder.image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_item_sticker_offical, parent, false)
        return StickerViewHolder(view)
    }

    class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root = itemView
        val image = itemView.findViewById<ImageView>(R.id.item_sticker_official_iv)
    }

    interface StickerItemListener {
        fun onItemClick(option: StickerOption)
        fun onItemLongClick(option: StickerOption, view: View)
    }
}
