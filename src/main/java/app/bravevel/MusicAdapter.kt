/*
 * Shows media files as rows with an icon, a title and an elapsed-time duration, using
 * MediaStoreFiles.DiffCallback to work out what changed between submitted lists. Every row's use
 * button shares one click listener. That listener turns a click into the holder's current adapter
 * position and passes it to the optional listener, so the reported position stays correct after
 * items move.
 */
package app.bravevel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.formatElapsedTime
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.media.MediaStoreFiles

class MusicAdapter(var listener: OnItemClickListener?) :
    ListAdapter<MediaStoreFiles, MusicAdapter.MusicViewHolder>(
        MediaStoreFiles.DiffCallback
    ) {

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    class MusicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon = itemView.findViewById<ImageView>(R.id.item_music_import_iv)
        val title = itemView.findViewById<TextView>(R.id.item_music_import_tv_title)
        val duration = itemView.findViewById<TextView>(R.id.item_music_import_tv_duration)
        val useButton = itemView.findViewById<TextView>(R.id.item_music_import_tv_use)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicViewHolder {

        return MusicViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_item_music_import, parent, false))
    }

    override fun onBindViewHolder(holder: MusicViewHolder, position: Int) {
        val item = getItem(position)
        // The view holder is kept in the tag; the shared click listener reads its current position.
        holder.useButton.tag = holder
        holder.useButton.setOnClickListener(clickListener)
        // Cleared first because holders are recycled: an item with no duration would otherwise
        // keep the previous row's text.
        holder.duration.text = ""
        item.timeInMs?.let {
            // Milliseconds become whole seconds by truncation: 125900 ms gives 125.9, then 125.
            val second = it.toFloat() / 1000f
            holder.duration.text = second.toInt().formatElapsedTime()
        }
        holder.title.text = item.displayName
        holder.icon.setImageResource(R.drawable.ic_music_file)
    }

    val clickListener = View.OnClickListener {
        val position = (it.tag as MusicViewHolder).adapterPosition
        // NO_POSITION means the holder is no longer tied to an item, so the click is dropped
        // rather than reporting a stale row.
        if (position != RecyclerView.NO_POSITION) listener?.onItemClick(position)
    }
}
