/*
 * Shows help entries as a list of rows, each with a title string and an icon image, and reports
 * the tapped entry to an optional listener. onBindViewHolder stores the bound item in the row
 * view's tag and attaches one shared click listener, which reads that tag back, so a tap delivers
 * whichever item was bound to that row most recently.
 */
package com.briribex.android.velderex.screen.editor.help

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briribex.android.velderex.R
import com.briribex.util.ViewUtils.setThrottledOnClickListener

/**
 * [RecyclerView.Adapter] that can display a [ProjectEditorHelpViewModel.Item].
 */
class ProjectEditorHelpRecyclerViewAdapter(
    private val values: List<ProjectEditorHelpViewModel.Item>,
    private val listener: HelpItemSelectListener?
) : RecyclerView.Adapter<ProjectEditorHelpRecyclerViewAdapter.ViewHolder>() {

    /**
     * One instance serves every row; with a null listener a tap does nothing.
     */
    private val onClickListener: View.OnClickListener = View.OnClickListener { v ->
        val item = v.tag as ProjectEditorHelpViewModel.Item
        listener?.onHelpItemSelected(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_item_edit_project_help, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = values[position]
        // Both views are looked up as nullable, so a layout without these ids simply skips filling
        // them.
        holder.tvTitle?.setText(item.title)
        holder.ivHelp?.setImageResource(item.img)

        with(holder.view) {
            tag = item
            setThrottledOnClickListener(onClickListener = onClickListener)
        }
    }

    override fun getItemCount(): Int = values.size

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView? = view.findViewById(R.id.item_edit_project_help_tv)
        val ivHelp: ImageView? = view.findViewById(R.id.item_edit_project_help_iv)

    }

    interface HelpItemSelectListener {
        fun onHelpItemSelected(item: ProjectEditorHelpViewModel.Item)
    }
}
