/*
 * Shows music files as list rows with title, duration and a fixed icon. Row changes are diffed by
 * MediaStoreFiles.diffCallback. Tapping a row's use button reports that row's current adapter
 * position to the listener.
 */
package com.briribex.android.velderex.screen.editor.audio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.media.MediaStoreFiles
import com.briribex.android.velderex.screen.utils.toElapseTimeString

/**
 * The listener is a mutable var, so it can be replaced or set to null; with null, taps do nothing.
 */
class MusicImportRecyclerViewAdapter(
        var listener: MusicImportListener?
) : ListAdapter<MediaStoreFiles, MusicImportRecyclerViewAdapter.ViewHolder>(MediaStoreFiles.diffCallback) {

    interface MusicImportListener {
        fun onMusicUse(position: Int)
    }

    /**
     * One listener is shared by all rows; the row position comes from the holder tagged in
     * onBindViewHolder.
     */
    private val onClickListener = View.OnClickListener { v ->
        val adapterPosition = (v.tag as ViewHolder).adapterPosition
        // The position is NO_POSITION when the holder is being removed or a layout is pending, and
        // such taps are dropped.
        if (adapterPosition != RecyclerView.NO_POSITION) {
            listener?.onMusicUse(adapterPosition)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivMusic: ImageView = view.findViewById(R.id.item_music_import_iv)
        val tvTitle: TextView = view.findViewById(R.id.item_music_import_tv_title)
        val tvTime: TextView = view.findViewById(R.id.item_music_import_tv_duration)
        val tvUse: TextView = view.findViewById(R.id.item_music_import_tv_use)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_item_music_import, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)

        //  setup onClickListener
        with(holder.tvUse) {
            // Read back by onClickListener to get the current position passed to onMusicUse.
            tag = holder
            setOnClickListener(onClickListener)
        }

        // Holders are reused, so the duration is cleared first; when timeInMs is null the field
        // stays blank.
        holder.tvTime.text = ""
        item.timeInMs?.let {
            // Milliseconds are truncated to whole seconds before formatting, e.g. 125400 ms gives
            // 125.
            holder.tvTime.text = (it.toFloat() / 1000f).toInt().toElapseTimeString()
        }
        holder.tvTitle.text = item.displayName
        // Every row shows the same music icon whatever the file.
        holder.ivMusic.setImageResource(R.drawable.ic_music_file)
    }
}
