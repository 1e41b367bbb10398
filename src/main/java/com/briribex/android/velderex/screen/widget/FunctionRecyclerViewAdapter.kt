/*
 * Binds SimpleFunction items to icon-and-title rows that reflect each item's enabled, selected and
 * pro flags, and forwards taps to an optional FunctionClickListener. The row's tag carries the
 * bound position so that one shared click listener can look up the item. That listener sends the
 * position, a resolved id and the constructor's identifier, passed on unchanged. Text color comes
 * from foregroundTint, which is either a color int applied to every row or an ArrayList of color
 * resource ids indexed by position.
 */
package com.briribex.android.velderex.screen.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.function.ModeFunction
import com.briribex.android.velderex.model.function.SimpleFunction
import com.briribex.android.velderex.screen.editor.export.VideoShareFunction

/**
 * [RecyclerView.Adapter] that displays a list of [SimpleFunction] items.
 */
class FunctionRecyclerViewAdapter(
            private val values: List<SimpleFunction>,
            private val foregroundTint: Any,
            private val listener: FunctionClickListener?,
            private val identifier: Int?)
    : RecyclerView.Adapter<FunctionRecyclerViewAdapter.ViewHolder>() {

    private val onClickListener: View.OnClickListener

    init {
        onClickListener = View.OnClickListener { v ->
            val position = v.tag as Int
            // The id falls back in order: ModeFunction.id, then VideoShareFunction.shareEnum, then
            // EditMode.NONE for any other item type.
            val modeFunctionId = (values[position] as? ModeFunction)?.id
                ?: (values[position] as? VideoShareFunction)?.shareEnum
                ?: ModeFunction.Companion.EditMode.NONE
            listener?.onFunctionClicked(position, modeFunctionId, identifier)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_item_function, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = values[position]
        with (holder.view) {
            tag = position
            // A disabled row gets a no-op listener instead of no listener, which replaces any
            // listener left over when a recycled enabled row is rebound.
            if (item.enabled) setOnClickListener(onClickListener)
            else setOnClickListener { }
        }

        holder.tvTitle.setText(if (item.selected) item.selectedTitle else item.title)
        // The tint is either a single color or a list of color resources, one per item
        when(foregroundTint) {
            is Int -> holder.tvTitle.setTextColor(foregroundTint)
            is ArrayList<*> -> {
                // The list must have an entry for every position, and each entry is a color
                // resource id resolved through the view's context. A tint of any other type,
                // including a List that is not an ArrayList, leaves the text color unchanged.
                holder.tvTitle.setTextColor(
                    ContextCompat.getColor(
                        holder.tvTitle.context,
                        foregroundTint[position] as Int
                    )
                )
            }
        }
        // A disabled item is drawn at 0.38 alpha on the title, the icon and the pro badge alike.
        holder.tvTitle.alpha = if (item.enabled) 1.0F else 0.38F
        holder.ivFunction.setImageResource(values[position].img)
        holder.ivFunction.isSelected = item.selected
        holder.ivFunction.alpha = if (item.enabled) 1.0F else 0.38F
        holder.ivPro?.visibility = if (item.pro) View.VISIBLE else View.GONE
        holder.ivPro?.alpha = if (item.enabled) 1.0F else 0.38F
    }

    override fun getItemCount(): Int = values.size

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.item_function_tv)
        val ivFunction: ImageView = view.findViewById(R.id.item_function_iv)
        /**
         * Nullable because findViewById returns null when the inflated layout has no such view,
         * and the safe calls then skip the badge.
         */
        val ivPro: ImageView? = view.findViewById(R.id.item_function_iv_pro)

    }

    interface FunctionClickListener {
        fun onFunctionClicked(position: Int, modeFunctionId: Any, identifier: Int?)
    }
}
