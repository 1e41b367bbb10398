/*
 * Shows sticker sets as rows, each a nested four-column grid with its own StickerAdapter; after
 * replacing sets, callers must notify the adapter.
 */
package com.briribex.android.velderex.screen.editor.sticker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briribex.android.velderex.R

class StickerOfficialAdapter(
    internal var sets: List<List<LocalStickerRepository.StickerOption>>,
    private val itemListener: StickerAdapter.StickerItemListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_editor_sticker_official, parent, false)
        return OfficialSetViewHolder(itemView)
    }

    override fun getItemCount() = sets.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder builds an OfficialSetViewHolder for every view
        // type.
        holder as OfficialSetViewHolder
        val stickers = sets[position]
        // Only the first set gets the gallery-import entry; with three sets, rows 1 and 2 do not.
        val importFromGallery = position == 0
        with(holder.recyclerView) {
            // Each bind builds a fresh layout manager and adapter, so a reused row starts anew.
            layoutManager = GridLayoutManager(context, 4)
            adapter = StickerAdapter(stickers, importFromGallery, itemListener)
        }
    }

    class OfficialSetViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val recyclerView: RecyclerView = itemView.findViewById(R.id.editor_sticker_official_rv)
    }
}
