/*
 * Shows a list of local media rows from MediaStoreFiles, using ListAdapter's diff callback to work
 * out list updates. Each row stores its item id in the view tag. A click saves that id as the
 * selection, passes it to the listener and redraws every row. Each bind then shows the selection
 * overlay only on the row whose id matches.
 */
package com.briribex.android.velderex.screen.editor.localimport

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.media.MediaStoreFiles
import com.briribex.android.velderex.screen.utils.toElapseTimeString

/**
 * With the default of 0, a row shows as selected only if its item id is 0.
 */
class LocalImportRecyclerViewAdapter(
    private var selectedMediaId: Long = 0,
    private val listener: LocalImportRecyclerViewListener?,
) : ListAdapter<MediaStoreFiles, LocalImportRecyclerViewAdapter.ViewHolder>(MediaStoreFiles.DiffCallback) {

    /**
     * This one listener instance is shared by all rows and reads the clicked row's id from the
     * view tag.
     */
    private val onClickListener = View.OnClickListener { view ->
        // The tag holds the media id written at bind time, so it stays valid when rows move.
        selectedMediaId = view.tag as Long
        listener?.onLocalMediaSelected(selectedMediaId)
        // Rebinding every row hides the previous overlay as well, because the adapter does not
        // keep track of which position was selected before.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.view_item_local_import, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // timeInMs is turned into whole seconds before formatting, with the fraction dropped, so
        // 65500 ms becomes 65. Type 2 shows the video badge.
        val item = getItem(position)
        holder.view.run {
            tag = item.id
            setOnClickListener(onClickListener)
        }

        // time
        item.timeInMs?.let { time ->
            holder.tvTime.text = (time.toFloat() / 1000).toInt().toElapseTimeString()
        }

        // video mode
        holder.clVideo.visibility = if (item.type == 2) View.VISIBLE else View.GONE

        // ivContent
        try {
            // If starting this request throws, the exception is caught and ignored, so the bind
            // goes on and the selection overlay below is still set.
            Glide.with(holder.ivContent)
                .load(item.contentUri)
                .centerCrop()
                .into(holder.ivContent)
        } catch (exception: Exception) {
        }

        holder.clSelect.visibility = if (item.id != selectedMediaId) View.GONE else View.VISIBLE
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val ivContent: ImageView = view.findViewById(R.id.local_import_iv)
        val tvTime: TextView = view.findViewById(R.id.local_import_tv_time)
        val clVideo: ConstraintLayout = view.findViewById(R.id.local_import_cl_video)
        val clSelect: ConstraintLayout = view.findViewById(R.id.local_import_cl_selected)
    }

    /**
     * The id is passed after selectedMediaId has been updated and before the rows are redrawn.
     */
    interface LocalImportRecyclerViewListener {
        fun onLocalMediaSelected(mediaId: Long)
    }
}
