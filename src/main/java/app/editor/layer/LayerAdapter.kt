/*
 * Lays out one timeline row per layer item: each bind sets the row's title, icon, background,
 * image and handles from the item, then sizes and shifts the row onto the time axis. Time becomes
 * pixels at 20dp per time unit, rounded to the nearest pixel. A leading spacer takes the start
 * offset, and the content image takes the duration as its width. The row is then moved left by
 * zoomLevel in the same units, so setting zoomLevel and rebinding scrolls every row with the
 * playhead.
 */
package app.editor.layer

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.editor.layer.LayerItem
import kotlin.math.roundToInt

class LayerAdapter(val layerItems: ArrayList<LayerItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    lateinit var listener: LayerItemViewHolder.LayerItemListener
    var selectedId: Int? = null
    var selectable: Boolean = true
    /**
     * Only the row whose item equals this one is drawn selected, and the check uses LayerItem's
     * equals.
     */
    var selectedItem: LayerItem? = null
    /**
     * Puts time zero half a screen width in, the same start margin TimelineTimeObserver gives its
     * first tick.
     */
    private val halfScreenWidth = Config.SCR_WIDTH / 2
    /**
     * Playhead time written by MidTimeObserver; updateLayout shifts each row left by 20dp per unit
     * of it.
     */
    var zoomLevel = 0f
    private fun updateLayout(holder: LayerItemViewHolder, item: LayerItem) {
        val isSelected = item == selectedItem
        holder.layerItem = item
        holder.titleTextView.text =
            if (item.type == LayerItem.LayerType.TEXT) item.text else item.text?.substringAfterLast('/') ?: ""
        val iconId = when (item.type) {
            LayerItem.LayerType.MUSIC -> R.drawable.ic_music_10dp
            LayerItem.LayerType.RECORD -> R.drawable.ic_record_10dp
            else -> 0
        }
        holder.titleTextView
            .setCompoundDrawablesRelativeWithIntrinsicBounds(iconId, 0, 0, 0)
        holder.titleTextView.compoundDrawablePadding = when (item.type) {
            LayerItem.LayerType.MUSIC -> 5
            LayerItem.LayerType.RECORD -> 5
            else -> 0
        }
        // This when has no else, so a new LayerType needs a branch here before the code compiles.
        holder.contentImageView.setBackgroundResource(
            when (item.type) {
                LayerItem.LayerType.TEXT -> R.drawable.selector_layer_bg_text
                LayerItem.LayerType.STICKER -> R.drawable.selector_layer_bg_sticker
                LayerItem.LayerType.MUSIC -> R.drawable.selector_layer_bg_music
                LayerItem.LayerType.RECORD -> R.drawable.selector_layer_bg_record
            }
        )
        if (!item.bgImg.isNullOrEmpty()) {
            Glide.with(holder.itemView).load(item.bgImg).into(holder.contentImageView)
        } else {
            // Clearing first cancels any Glide load still pending for a recycled view, so that
            // load cannot overwrite the transparent placeholder.
            Glide.with(holder.itemView).clear(holder.contentImageView)
            holder.contentImageView.setImageResource(R.drawable.img_rectangle_transparent)
        }
        val isMusic = holder.layerItem.type == LayerItem.LayerType.MUSIC
                || holder.layerItem.type == LayerItem.LayerType.RECORD
        holder.contentImageView.isSelected = isSelected
        // Music and record rows never show the start, end or move handles, even when selected.
        holder.startImageView.visibility = if (isSelected && isMusic.not()) View.VISIBLE else View.INVISIBLE
        holder.endImageView.visibility = if (isSelected && isMusic.not()) View.VISIBLE else View.INVISIBLE
        holder.moveImageView.visibility = if (isSelected && isMusic.not()) View.VISIBLE else View.INVISIBLE

        holder.contentLayout.apply layout@{
            val space = context.resources.getDimension(R.dimen.xl_space).roundToInt()
            // Spacer width in pixels: at density 2 with startTime 3, 3*20*2+0.5 gives 120; then
            // halfScreenWidth is added, and the holder's two pixel offsets and xl_space are taken
            // off.
            val totalMs = halfScreenWidth +
                    (item.startTime * 20f * Resources.getSystem().displayMetrics.density + 0.5f).toInt() -
                    holder.sixteenDpPx - holder.thirtySixDpPx - space
            // At density 2, duration 1.5 gives 1.5*20*2+0.5 = 60.5, so a block 60 px wide.
            val duration =
                (item.duration * 20f * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
            // Cloning the current layout means only the two widths change; applyTo writes them
            // back.
            ConstraintSet().apply {
                clone(this@layout)
                constrainWidth(
                    holder.startSpace.id, totalMs
                )
                constrainWidth(
                    holder.contentImageView.id, duration
                )

                applyTo(this@layout)

            }
            measure(0, 0)
            x = -(zoomLevel * 20f * Resources.getSystem().displayMetrics.density + 0.5f).toInt().toFloat()
        }
    }
    /** Rebinds one row after its item's times changed during a drag. */
    fun bindItem(holder: LayerItemViewHolder, item: LayerItem) = updateLayout(holder, item)

    override fun getItemCount(): Int = layerItems.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as LayerItemViewHolder
        // A position past the end of layerItems leaves the row as it was instead of throwing.
        val item = layerItems.getOrNull(position)
        item?.also {
            updateLayout(viewHolder, item)

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_item_layer, parent, false)
        // listener must be set before the first row is created, or
        // UninitializedPropertyAccessException is thrown. Rows are created only while the list has items; the first one is only a
        // placeholder until the bind.
        return LayerItemViewHolder(view, layerItems.first(), listener = listener)
    }


}
