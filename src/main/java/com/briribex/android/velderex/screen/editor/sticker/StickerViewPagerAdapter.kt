/*
 * Feeds a pager of sticker pages, where each page is one inner list of sticker options shown as a
 * four-column grid through its own StickerImageRecyclerViewAdapter. Every page reports its
 * selections to the same shared listener. Replacing the sets through updateStickerSets redraws all
 * pages.
 */
package com.briribex.android.velderex.screen.editor.sticker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briribex.android.velderex.R

class StickerViewPagerAdapter(
    private var stickerOptionSets: List<List<StickerRepository.StickerOption>>,
    private val listener: StickerImageRecyclerViewAdapter.StickerSelectListener
) : RecyclerView.Adapter<StickerViewPagerAdapter.ViewHolder>() {

    fun updateStickerSets(optionSets: List<List<StickerRepository.StickerOption>>) {
        stickerOptionSets = optionSets
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_editor_sticker_official, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val stickers = stickerOptionSets[position]
        // Only the first page gets the isNew flag, which is passed on to that page's grid adapter.
        val isNew = position == 0
        with (holder.rvSticker) {
            // A fresh layout manager and adapter are set on each bind, so a recycled page never
            // keeps the previous page's stickers.
            this.layoutManager = GridLayoutManager(this.context, 4)
            this.adapter = StickerImageRecyclerViewAdapter(
                stickers,
                isNew,
                listener
            )
        }
    }

    override fun getItemCount(): Int = stickerOptionSets.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rvSticker: RecyclerView = view.findViewById(R.id.editor_sticker_official_rv)
    }
}
