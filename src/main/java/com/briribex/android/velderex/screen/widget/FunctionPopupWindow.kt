/*
 * A focusable popup that shows a title and a horizontal row of SimpleFunction items. It acts as
 * the click listener of its own FunctionRecyclerViewAdapter. A tap dismisses the window and then
 * runs the callback at the same index in unitFunctions, so that list must line up with itemModes
 * position by position. showCustom works out the offsets from the anchor's measured size and the
 * popup's dimension resources, shows the window as a dropdown and then calls dimBehind on it.
 */
package com.briribex.android.velderex.screen.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.function.SimpleFunction
import com.briribex.android.velderex.screen.utils.dimBehind

class FunctionPopupWindow(
    context: Context,
    itemModes: List<SimpleFunction>,
    var unitFunctions: List<() -> Unit>?,
    title: Int
    )
    : PopupWindow(context), FunctionRecyclerViewAdapter.FunctionClickListener {

    init {
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        contentView = LayoutInflater.from(context).inflate(R.layout.view_popup_menu_window, LinearLayout(context), false)

        contentView.findViewById<RecyclerView>(R.id.popup_rv).layoutManager =
            LinearLayoutManager(contentView.context, LinearLayoutManager.HORIZONTAL, false)
        // A single resolved color Int is passed as the tint, so the adapter takes its one-color
        // branch. The identifier is null because this popup owns only one list.
        contentView.findViewById<RecyclerView>(R.id.popup_rv).adapter = FunctionRecyclerViewAdapter(
            itemModes,
            ContextCompat.getColor(context, R.color.colorDark01)
            , this, null)
        contentView.findViewById<TextView>(R.id.popup_tv_title).setText(title)

        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.img_rectangle_transparent))
        isOutsideTouchable = true
        isFocusable = true
    }

    companion object {
        fun showCustom(
            context: Context?,
            itemModes: List<SimpleFunction>,
            unitFunctions: ArrayList<() -> Unit>,
            title: Int,
            anchor: View,
            topOfAnchor: Boolean,
            centerOfAnchor: Boolean
        ): FunctionPopupWindow? {

            if (context == null) return null
            // For example, a popup width of 300px and an anchor 100px wide give -(300 - 100) / 2 =
            // -100, which centers the popup over the anchor. An anchor that has not been measured
            // has a width of 0.
            val xOffSet = if (centerOfAnchor) {
                -(context.resources.getDimensionPixelSize(R.dimen.function_popup_width) - anchor.measuredWidth) / 2
            } else 0
            // showAsDropDown places the popup below the anchor, so with a popup height of 200px
            // and an anchor 50px high, -250 moves the popup's top to 200px above the anchor's top.
            val yOffSet = if (topOfAnchor) {
                -(context.resources.getDimensionPixelSize(R.dimen.function_popup_height) + anchor.measuredHeight)
            } else 0

            val popup = FunctionPopupWindow(context, itemModes, unitFunctions, title)
            popup.showAsDropDown(anchor, xOffSet, yOffSet)
            popup.dimBehind()
            return popup
        }
    }

    /**
     * modeFunctionId and identifier are ignored here. If unitFunctions is null, the popup still
     * closes but nothing runs. If the list is shorter than the items, get throws
     * IndexOutOfBoundsException.
     */
    override fun onFunctionClicked(position: Int, modeFunctionId: Any, identifier: Int?) {
        dismiss()
        unitFunctions?.get(position)?.invoke()
    }
}
