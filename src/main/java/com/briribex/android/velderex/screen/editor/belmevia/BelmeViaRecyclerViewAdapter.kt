/*
 * Lists remote files mixed with section headers. An item without remoteFileInfo is a header and
 * gets the section layout; other items are rows. Binding sets the title, shows the next arrow only
 * for directories, and picks a folder, image or video icon. Tapping a row passes its
 * remoteFileInfo and the tapped view to the listener. updateValues swaps the whole list and
 * rebinds everything.
 */
package com.briribex.android.velderex.screen.editor.belmevia

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.FileUtils
import com.briribex.android.velderex.model.cloudservice.RemoteFileInfo

class BelmeViaRecyclerViewAdapter(
    private var values: List<BelmeViaViewModel.FileItem>,
    private val listener: BelmeViaSelectListener?
) : RecyclerView.Adapter<BelmeViaRecyclerViewAdapter.ViewHolder>() {

    companion object {
        const val SECTION = 0
        const val ROW = 1
    }

    private val onClickListener = View.OnClickListener { v ->
        val position = v.tag as Int
        // Header items have no remoteFileInfo, so taps on them are ignored.
        values[position].remoteFileInfo?.let {
            listener?.onBelmeViaSelected(it, v)
        }
    }

    fun updateValues(v: List<BelmeViaViewModel.FileItem>) {
        values = v
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return if (values[position].remoteFileInfo == null) SECTION else ROW
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layout = when (viewType) {
            SECTION -> R.layout.view_item_cloud_import_section
            ROW -> R.layout.view_item_cloud_import_row
            else -> 0
        }
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = values[position]

        holder.tvTitle?.text = item.title
        // The arrow is hidden for plain files and for headers, where isDirectory is not true.
        holder.ivNext?.visibility =
            if (item.remoteFileInfo?.isDirectory == true) View.VISIBLE else View.GONE
        // The directory check comes first, so a folder gets the folder icon even if its name
        // matches a file type.
        when {
            item.remoteFileInfo?.isDirectory == true ->
                holder.ivThumb?.setImageResource(R.drawable.ic_folder)
            FileUtils.isImageFile(item.remoteFileInfo?.fileName) ->
                holder.ivThumb?.setImageResource(R.drawable.ic_file_img)
            FileUtils.isVideoFile(item.remoteFileInfo?.fileName) ->
                holder.ivThumb?.setImageResource(R.drawable.ic_file_video)
        }

        with(holder.view) {
            // Read back by onClickListener to find the tapped item.
            tag = position
            setOnClickListener(onClickListener)
        }
    }

    override fun getItemCount(): Int {
        return values.size
    }

    /**
     * The views are nullable because one holder serves both layouts; an id missing from a layout
     * yields null and the ?. calls skip it.
     */
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView? = view.findViewById(R.id.item_cloud_import_tv_title)
        val ivThumb: ImageView? = view.findViewById(R.id.item_cloud_import_iv_thumb)
        val ivNext: ImageView? = view.findViewById(R.id.item_cloud_import_iv_next)
    }

    interface BelmeViaSelectListener {
        fun onBelmeViaSelected(fileInfo: RemoteFileInfo, view: View)
    }
}
