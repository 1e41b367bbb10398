/*
 * Renders tool buttons from SimpleFunction items and turns a tap into a callback carrying the
 * position, an identifier and the optional extraArg. Binding sets the label, icon, optional pro
 * badge and dimming from each item's selected, enabled and pro flags. It installs a throttled
 * per-item FunctionItemClick for enabled items and the empty NoOpClick for disabled ones. The
 * identifier is the ModeFunction id, else the ShareOptions shareEnum, else EditMode.NONE.
 */
package app.anim

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import app.export.ShareOptions
import com.briribex.util.ViewUtils.setThrottledOnClickListener
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode
import com.briribex.android.velderex.model.function.ModeFunction
import com.briribex.android.velderex.model.function.SimpleFunction

/**
 * tint is either one colour int for every label or an ArrayList of colour resource ids indexed by
 * position; any other type leaves the layout's text colour unchanged.
 */
class FunctionAdapter(
        val items: List<SimpleFunction>,
        val tint: Any,
        val listener: OnFunctionClickListener?,
        val extraArg: Int? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val clickListener = View.OnClickListener { v ->

        val position = v.getTag() as Int
        val function = items[position]

        val item = (function as? ModeFunction)?.id ?: (function as? ShareOptions)?.shareEnum
        ?: EditMode.NONE

        listener?.onFunctionClick(position, item, extraArg)
    }

    /**
     * Installed on disabled items so that a recycled root never keeps a previous item's active
     * listener.
     */
    private object NoOpClick : View.OnClickListener {
        override fun onClick(v: View?) {
        }

    }

    private class FunctionItemClick(
            val adapter: FunctionAdapter,
            val p: Int,
            @param:NonNull @field:NonNull
            val item: SimpleFunction,
            val holder: FunctionViewHolder) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Re-stamps the root with the position captured at bind time before the tag is read
            // back from the clicked view.
            holder.root.tag = p

            val position = v?.tag as Int
            val function = adapter.items[position]

            // For example, a ModeFunction yields its id, a ShareOptions yields its shareEnum, and
            // anything else yields EditMode.NONE.
            val item = (function as? ModeFunction)?.id ?: (function as? ShareOptions)?.shareEnum
            ?: EditMode.NONE

            adapter.listener?.onFunctionClick(position, item, adapter.extraArg)
        }

    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as FunctionViewHolder
        val item = items[position]

        holder.root.tag = position
        // throttle rapid sequential clicks
        if (item.enabled)
            holder.root.setThrottledOnClickListener(onClickListener = FunctionItemClick(this, position, item, holder))
        else
            holder.root.setThrottledOnClickListener(onClickListener = NoOpClick)

        holder.labelView.setText(
                if (item.selected) item.selectedTitle else item.title)
        when (tint) {
            is Int -> holder.labelView.setTextColor(tint)
            is ArrayList<*> -> holder.labelView.setTextColor(
                    ContextCompat.getColor(holder.labelView.context, tint[position] as Int)
            )
        }
        // An alpha of 0.38 greys out disabled items, and the same value is applied to the icon and
        // the pro badge.
        holder.labelView.alpha = if (item.enabled) 1f else 0.38f
        holder.iconView.setImageResource(items[position].img)
        // isSelected lets state-list icon drawables show their selected look.
        holder.iconView.isSelected = item.selected
        holder.iconView.alpha = if (item.enabled) 1f else 0.38f
        if (holder.proIconView != null) {
            holder.proIconView.visibility = if (item.pro) View.VISIBLE else View.GONE
            holder.proIconView.alpha = if (item.enabled) 1f else 0.38f
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_item_function, parent, false)
        return FunctionViewHolder(itemView)
    }

    inner class FunctionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root = itemView
        val labelView: TextView = itemView.findViewById(R.id.item_function_tv)
        val iconView: ImageView = itemView.findViewById(R.id.item_function_iv)
        /**
         * Nullable because findViewById returns null when a layout lacks this view; binding then
         * skips the badge.
         */
        val proIconView: ImageView? = itemView.findViewById(R.id.item_function_iv_pro)
    }

    fun interface OnFunctionClickListener {

        fun onFunctionClick(position: Int, item: Any, extraArg: Int?)
    }
}
