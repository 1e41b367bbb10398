/*
 * Adapter for the text style picker. Each item is either an Int drawable resource, shown as the
 * image on a transparent background, or a Drawable, used as the cell background. Each bound view
 * stores its position in its tag, and one shared click listener and one shared long-click listener
 * read that tag and pass the position to the optional callback. Position 0 ignores long presses.
 */
package talletor

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.briribex.android.velderex.R

class TalleTorStyleAdapter(
        var items: List<Any>,
        val callback: StyleSelectionListener?
) : RecyclerView.Adapter<TalleTorStyleAdapter.StyleViewHolder>() {

    interface StyleSelectionListener {
        fun onItemClick(position: Int)
        fun onItemLongClick(position: Int, v: View)
    }

    /**
     * A single listener serves every cell; the position comes from the tag set in
     * onBindViewHolder.
     */
    val clickListener = View.OnClickListener { v ->
        callback?.onItemClick(v.tag as Int)
    }

    /**
     * Position 0 returns false, so the long press is left unhandled and no callback runs.
     */
    val longClickListener = View.OnLongClickListener { v ->
        if (v.tag != 0) {
            callback?.onItemLongClick(v.tag as Int, v)
            true
        } else {
            false
        }
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    override fun onBindViewHolder(viewHolder: StyleViewHolder, position: Int) {
        val view = viewHolder.view
        // The tag is rewritten on every bind, so recycled views report their current position.
        view.tag = position
        view.setOnClickListener(clickListener)
        view.setOnLongClickListener(longClickListener)

        viewHolder.thumbView.apply {
            // Items of any other type leave the recycled view as it was last bound.
            when (val data = items[position]) {
                is Int -> {
                    setImageResource(data)
                    // The background is reset because a recycled cell may still carry a style
                    // Drawable.
                    setBackgroundResource(R.drawable.img_rectangle_transparent)
                }
                is Drawable -> {
                    // Clears any image a recycled cell kept from an Int item.
                    setImageResource(0)
                    background = data
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StyleViewHolder {
        return StyleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_item_talletor_style, parent, false))
    }

    class StyleViewHolder constructor(val view: View) : RecyclerView.ViewHolder(view) {
        val thumbView: ImageView = view.findViewById(R.id.item_talletor_style_iv)
    }
}
