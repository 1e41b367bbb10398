/*
 * Lists export items in a RecyclerView where at most one row is selected at a time. Clicks go
 * through one shared FormatClickListener, which updates selectedPosition, redraws the list and
 * tells the listener.
 */
package app.export

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.editor.export.ExportProjectVideoViewModel

/**
 * tag is never read inside the adapter and is handed back unchanged with every selection;
 * selectedPosition starts at NO_POSITION, so no row is selected until the first click.
 */
class OutputFormatAdapter(
    val values: List<ExportProjectVideoViewModel.ExportItem>,
    val tag: Int,
    val listener: OnFormatSelectedListener? = null,
    var selectedPosition: Int = RecyclerView.NO_POSITION
) : RecyclerView.Adapter<OutputFormatAdapter.FormatViewHolder>() {

    interface OnFormatSelectedListener {
        fun onFormatSelected(position: Int, tag: Int)
    }

    override fun getItemCount(): Int = values.size

    /**
     * With a titleRes, the title uses it and the description is shown below; without one, the
     * description moves into the title and the description view is hidden.
     */
    override fun onBindViewHolder(holder: FormatViewHolder, position: Int) {
        val item = values[position]
        holder.titleView?.let {
            if (item.titleRes != null) {
                it.setText(item.titleRes)
            } else {
                it.setText(item.description)
            }
        }
        holder.descriptionView?.let {
            if (item.titleRes != null) {
                it.setText(item.description)
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }
        holder.rootView.apply {
            tag = position
            setOnClickListener(clickListener)
            // The root's selected state is copied to both text views so they can style themselves
            // for the chosen row.
            isSelected = position == selectedPosition
            holder.titleView?.isSelected = isSelected
            holder.descriptionView?.isSelected = isSelected
        }
    }

    /**
     * A single listener serves all rows because each row's root view carries its own position in
     * its tag.
     */
    val clickListener: View.OnClickListener = FormatClickListener(this)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FormatViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_item_output_format, parent, false)
        return FormatViewHolder(view)
    }

    inner class FormatViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val titleView = rootView.findViewById<TextView>(R.id.item_output_format_tv_title)
        val descriptionView = rootView.findViewById<TextView>(R.id.item_output_format_tv_des)
    }
}
