/*
 * Lists export choices such as resolution or frame rate and keeps one row selected. The type
 * constant is passed back with each click so that one listener can serve several lists. A click
 * stores the row's position, rebinds every row to move the highlight, then tells the listener.
 */
package com.briribex.android.velderex.screen.editor.export

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.briribex.android.velderex.R

class OutputFormatRecyclerViewAdapter(
    val values: List<ExportProjectVideoViewModel.Item>,
    val type: Int,
    private val listener: OutputFormatSelectListener? = null,
    var selectedPosition: Int = RecyclerView.NO_POSITION
) : RecyclerView.Adapter<OutputFormatRecyclerViewAdapter.ViewHolder>() {

    companion object {
        const val typeResolution = 1
        const val typeFps = 2
    }

    interface OutputFormatSelectListener {
        fun onItemClicked(item: Int, type: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_item_output_format, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = values[position]
        holder.tvTitle?.apply {
            // Items with a titleRes show it as the title and desStr below it; items without one
            // show desStr as the title and hide the description line.
            item.titleRes?.let { setText(it) } ?: kotlin.run { text = item.desStr ?: "" }
        }
        holder.tvDes?.apply {
            if (item.titleRes != null) {
                text = item.desStr ?: ""
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
        holder.view.apply {
            // The position is kept in the tag so the shared click listener knows which row was
            // tapped.
            tag = position
            setOnClickListener(onClickListener)
            // The selected state is copied to both text views so their selectors follow the row.
            isSelected = position == selectedPosition
            holder.tvTitle?.isSelected = isSelected
            holder.tvDes?.isSelected = isSelected
        }
    }

    private val onClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            selectedPosition = v?.tag as Int
            notifyDataSetChanged()
            listener?.onItemClicked(selectedPosition, type)
        }
    }

    override fun getItemCount(): Int {
        return values.size
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView? = view.findViewById(R.id.item_output_format_tv_title)
        val tvDes: TextView? = view.findViewById(R.id.item_output_format_tv_des)
    }
}
