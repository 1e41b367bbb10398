/*
 * Shows animation effect icons in a RecyclerView. It highlights the item whose animEnum equals the
 * value last passed to select, and shows a pro badge on pro items while unlocked is false. Every
 * row shares one click listener, which reports the tapped item's animEnum to the listener. A tap
 * does not change selectedValue, so the highlight moves only when select is called.
 */
package app.animation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.uidataitem.AnimItem

class AnimEffectAdapter(
        val items: List<AnimItem>,
        var unlocked: Boolean,
        private val listener: OnSelectListener?
) : RecyclerView.Adapter<AnimEffectAdapter.EffectViewHolder>() {
    interface OnSelectListener {
        fun onSelected(value: Any)
    }

    private var selectedValue: Any? = null
    fun select(value: Any) {
        selectedValue = value
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: EffectViewHolder, position: Int) {
        with(holder) {
            // The shared clickListener has no other link to the row, so it reads the position back
            // from this tag.
            root.tag = position
            root.setOnClickListener(clickListener)

            with(icon) {
                setImageResource(items[position].animImgRes)
                isSelected = selectedValue == items[position].animEnum
            }

            // INVISIBLE rather than GONE keeps the badge's space in the layout, so icons stay
            // aligned whether or not the badge shows.
            proBadge.visibility = if (items[position].isPro && !unlocked) View.VISIBLE else View.INVISIBLE
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EffectViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_item_animation, parent, false)
        return EffectViewHolder(view)
    }

    private val clickListener: View.OnClickListener = View.OnClickListener { view ->
        val position = view.tag as Int
        listener?.onSelected(items[position].animEnum)
    }

    class EffectViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
        val icon: ImageView = root.findViewById(R.id.item_animation_iv)
        val proBadge: ImageView = root.findViewById(R.id.item_animation_iv_pro)
    }
}
