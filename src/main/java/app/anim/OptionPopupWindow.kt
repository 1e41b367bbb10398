/*
 * Builds and shows a focusable, wrap-content popup holding a titled horizontal row of function
 * buttons anchored to a view. The constructor wires up the content. show checks the context,
 * computes offsets from the anchor's measured size, shows the popup as a drop-down and then dims
 * behind it.
 */
package app.anim

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.dimPopupBackground
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.function.SimpleFunction

class OptionPopupWindow(
        context: Context,
        list: List<SimpleFunction>,
        val listener: FunctionAdapter.OnFunctionClickListener, @StringRes i: Int) : PopupWindow(context) {

    init {

        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.WRAP_CONTENT

        // The throwaway LinearLayout only supplies layout params for inflation; attachToRoot is
        // false.
        contentView = LayoutInflater.from(context)
                .inflate(R.layout.view_popup_menu_window, LinearLayout(context), false)

        contentView.run {
            findViewById<RecyclerView>(R.id.popup_rv)?.run {
                layoutManager = LinearLayoutManager(contentView.context, RecyclerView.HORIZONTAL, false)
                val color = ContextCompat.getColor(context, R.color.colorDark01)
                adapter = FunctionAdapter(list, color, listener)
            }

            findViewById<TextView?>(R.id.popup_tv_title)?.setText(i)
        }

        // With a background set, isOutsideTouchable lets a tap outside the popup dismiss it.
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.img_rectangle_transparent))
        isOutsideTouchable = true
        isFocusable = true
    }

    companion object {

        fun show(
                context: Context?,
                list: List<SimpleFunction>,
                listener: FunctionAdapter.OnFunctionClickListener,
                @StringRes titleRes: Int,
                anchorView: View,
                dim: Boolean,
                alignLeft: Boolean
        ): OptionPopupWindow? {

            context ?: return null
            (context as? Activity)?.apply {
                // Showing a window for a finishing or destroyed Activity fails with
                // BadTokenException, so null is returned instead.
                if (isFinishing || isDestroyed) {
                    return null
                }
            }

            // Centres the popup over the anchor: a 300 px popup and a 100 px anchor give an xOff
            // of -100. This reads measuredWidth, so the anchor must already have been measured.
            val xOff = if (alignLeft) {
                -(context.resources.getDimensionPixelSize(R.dimen.function_popup_width) - anchorView.measuredWidth) / 2
            } else 0

            // Lifts the popup from below the anchor to just above it: a 120 px popup and a 48 px
            // anchor give a yOff of -168.
            val yOff = if (dim)
                -(context.resources.getDimensionPixelSize(R.dimen.function_popup_height) + anchorView.measuredHeight)
            else 0

            val popupWindow = OptionPopupWindow(context, list, listener, titleRes)
            popupWindow.showAsDropDown(anchorView, xOff, yOff)
            // Runs whatever the value of dim, after the popup is shown; dim only moves the popup.
            popupWindow.dimPopupBackground()

            return popupWindow
        }
    }
}
