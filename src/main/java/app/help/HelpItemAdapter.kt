/*
 * Lists help topics with an icon and a title and hands the tapped HelpViewModel.Item to a
 * listener. The tag set during binding holds the item itself, so the shared click listener needs
 * no index lookup and no access to the list.
 */
package app.help

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briribex.android.velderex.R
import com.briribex.util.ViewUtils.setThrottledOnClickListener

class HelpItemAdapter(
        val items: List<HelpViewModel.Item>,
        val listener: OnHelpItemClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val clickListener = View.OnClickListener { v ->
        val position = v.getTag() as HelpViewModel.Item
        listener?.onItemClick(position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as HelpViewHolder
        items[position].run {
            holder.titleView?.setText(title)
            holder.iconView?.setImageResource(img)
        }

        holder.root.tag = items[position]
        // Passes isGlobal = true to the throttled setter, unlike FunctionAdapter's per-item calls.
        holder.root.setThrottledOnClickListener(isGlobal = true, onClickListener = clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_item_edit_project_help, parent, false)
        return HelpViewHolder(itemView)
    }

    class HelpViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root = itemView
        /**
         * These are nullable platform results, guarded with ?. during binding.
         */
        val titleView = itemView.findViewById<TextView>(R.id.item_edit_project_help_tv)
        val iconView = itemView.findViewById<ImageView>(R.id.item_edit_project_help_iv)
    }

    interface OnHelpItemClickListener {
        fun onItemClick(item: HelpViewModel.Item)
    }
}
