/*
 * Shows a list of SettingsViewModel.Item rows in a RecyclerView and passes row clicks and switch
 * toggles to an optional ActionListener. Each item's ViewType becomes an integer code, and that
 * code picks the layout to inflate. Binding fills only the views that the inflated layout
 * contains. A single click listener, built once in init, finds the tapped item through the
 * position stored in the row view's tag.
 */
package com.briribex.android.velderex.screen.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.briribex.android.velderex.R

class SettingsItemRecyclerViewAdapter(
        private val values: List<SettingsViewModel.Item>,
        private val listener: ActionListener?)
    : RecyclerView.Adapter<SettingsItemRecyclerViewAdapter.ViewHolder>() {

    /**
     * The view type is the item's type code; onCreateViewHolder maps -1 to header, 0 to section,
     * 1 to item, 2 to GDPR row and 3 to footer.
     */
    override fun getItemViewType(position: Int): Int {
        return values[position].type
    }

    /**
     * This when is used as an expression with no else branch, so a new ViewType will not compile
     * until it gets a code here and a layout in onCreateViewHolder.
     */
    private val SettingsViewModel.Item.type: Int
        get() = when (viewType) {
            SettingsViewModel.ViewType.HEADER -> -1
            SettingsViewModel.ViewType.SECTION -> 0
            SettingsViewModel.ViewType.ITEM -> 1
            SettingsViewModel.ViewType.ITEM_TRACKING -> 2
            SettingsViewModel.ViewType.FOOTER -> 3
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = when (viewType) {
            -1 -> LayoutInflater.from(parent.context).inflate(R.layout.view_header_settings, parent, false)
            3 -> LayoutInflater.from(parent.context).inflate(R.layout.view_footer_settings, parent, false)
            1 -> LayoutInflater.from(parent.context).inflate(R.layout.view_item_settings, parent, false)
            2 -> LayoutInflater.from(parent.context).inflate(R.layout.view_item_settings_gdpr, parent, false)
            0 -> LayoutInflater.from(parent.context).inflate(R.layout.view_section_settings, parent, false)
            else -> LayoutInflater.from(parent.context).inflate(0, parent, false) // 0 is unrecognized view type.
        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = values[position]
        // Title and image are resource ids; a null id leaves the view unchanged, and the safe
        // calls skip layouts that lack the view.
        item.title?.let { holder.tvTitle?.setText(it) }
        item.img?.let { holder.ivSetting?.setImageResource(it) }

        // The shared onClickListener reads this tag to find the item, so the tag is rewritten on
        // every bind to follow recycling.
        holder.view.tag = position
        holder.view.setOnClickListener(onClickListener)

        holder.switch?.apply {
            isChecked = item.selected
            // The switch is only shown on the GDPR item
            visibility = if (item.type == 2) View.VISIBLE else View.GONE
            // The callback ignores the new checked state and only reports that a toggle happened.
            setOnCheckedChangeListener { _, _ ->
                listener?.onTrackingSwitch()
            }
        }
    }

    private val onClickListener: View.OnClickListener

    init {
        onClickListener = View.OnClickListener { v ->
            val position = v.tag as Int
            listener?.onAction(values[position].action)
        }
    }

    override fun getItemCount(): Int {
        return values.size
    }


    /**
     * findViewById returns null for ids that are missing from the inflated layout, which is why
     * each view field is nullable.
     */
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView? = view.findViewById(R.id.item_settings_tv)
        val ivSetting: ImageView? = view.findViewById(R.id.item_settings_iv)
        val switch: SwitchCompat? = view.findViewById(R.id.item_settings_switch)
    }

    interface ActionListener {
        /**
         * The action comes from the clicked item and may be null.
         */
        fun onAction(action: SettingsViewModel.Action?)
        fun onTrackingSwitch()
    }

}
