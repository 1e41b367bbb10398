/*
 * Binds a list of AnimItem entries to animation tiles. Each tile shows the item's image and is
 * marked selected when its animEnum equals selectedAnim. It also shows a pro badge when the item
 * is pro and the user is not subscribed. Tapping a tile only reports its animEnum to the listener,
 * so the caller must call selectAnim to move the highlight.
 */
package com.briribex.android.velderex.screen.editor.animation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.uidataitem.AnimItem

/**
 * [RecyclerView.Adapter] that can display a list of [AnimItem].
 */
class AnimRecyclerViewAdapter(
    val values: List<AnimItem>,
    var userSubscribed: Boolean,
    val listener: AnimSelectListener? = null
) : RecyclerView.Adapter<AnimRecyclerViewAdapter.ViewHolder>() {

    var selectedAnim: Any? = null

    interface AnimSelectListener {
        fun onAnimSelected(animEnum: Any)
    }

    /**
     * Rebinds every row, because each tile's badge visibility depends on this flag.
     */
    fun changeUserSubscribed(s: Boolean) {
        userSubscribed = s
        notifyDataSetChanged()
    }

    /**
     * The selection changes only here, not on click. The full refresh clears the old highlight and
     * sets the new one in one pass.
     */
    fun selectAnim(animType: Any) {
        selectedAnim = animType
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_item_animation, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.view.run {
            // The adapter position is stored as the tag so that the one shared click listener can
            // tell which item was tapped.
            tag = position
            setOnClickListener(onClickListener)
        }
        holder.ivAnim.apply {
            setImageResource(values[position].animImgRes)
            isSelected = selectedAnim == values[position].animEnum
        }


        // The badge shows only for pro items while the user is unsubscribed. INVISIBLE keeps the
        // tile the same size either way.
        val isPro = values[position].isPro && !userSubscribed
        holder.ivPro.visibility = if(isPro) View.VISIBLE else View.INVISIBLE

    }

    override fun getItemCount(): Int = values.size

    /**
     * Reads back the position tag set in onBindViewHolder. With a null listener, the tap is
     * ignored.
     */
    private val onClickListener = View.OnClickListener { v ->
        val item = v.tag as Int
        listener?.onAnimSelected(values[item].animEnum)
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val ivAnim: ImageView = view.findViewById(R.id.item_animation_iv)
        val ivPro: ImageView = view.findViewById(R.id.item_animation_iv_pro)
    }
}
