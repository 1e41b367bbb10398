/*
 * Shows the layer-type rows of the sort popup. Each bind writes the title, marks the icon selected
 * when that type is hidden, and stores the position in the row's tag. One shared click listener
 * reads the tag back and reports the index, title and view to the optional listener; with a null
 * listener, clicks do nothing.
 */
package app.editor.layer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briribex.android.velderex.R

class LayerSortAdapter constructor(
val items: List<LayerSortViewModel.LayerSortItem>,
val listener: OnSortItemClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface OnSortItemClickListener {
        fun onItemClick(index: Int, title: Int, view: View?)
    }
    val clickListener = View.OnClickListener { v ->
        val index: Int = v.tag as Int
        // title is the string resource id of the item, not display text.
        listener?.onItemClick(v.tag as Int, items[index].title, v)
    }
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as LayerSortViewHolder
        val sortItem: LayerSortViewModel.LayerSortItem = items[position]

        viewHolder.itemView.apply {
            // Set on every bind because recycled rows change position; the click listener casts
            // this tag back to Int.
            tag = position
            setOnClickListener(clickListener)
        }
        viewHolder.titleView.setText(sortItem.title)
        // A selected icon means the layer type is hidden.
        viewHolder.iconView.isSelected = sortItem.isShown.not()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_item_layer_sort, parent, false)
        return LayerSortViewHolder(view)
    }


    class LayerSortViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.item_layer_sort_tv)
        val iconView: ImageView = itemView.findViewById(R.id.item_layer_sort_iv)

    }

}
