/*
 * Shows a layout in a popup that wraps its content, sits over an anchor view and dims the window
 * behind it. One tap on the content runs the caller's callback and then closes the popup.
 */
package com.briribex.android.velderex.screen.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.annotation.DimenRes
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.utils.dimBehind

class SimplePopupWindow(
        context: Context,
        @LayoutRes customViewRes: Int,
        unitFunction: () -> Unit
) : PopupWindow(context) {
    init {
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.WRAP_CONTENT

        // The throwaway ConstraintLayout parent, with attachToRoot set to false, lets the layout's
        // root parameters resolve without attaching the view.
        contentView = LayoutInflater.from(context)
                .inflate(customViewRes, ConstraintLayout(context), false)
                .apply {
                    // Runs the callback before dismissing, so the callback runs while the popup is
                    // still showing.
                    setOnClickListener {
                        unitFunction()
                        dismiss()
                    }
                }

        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.img_rectangle_transparent))
        // Together with the background drawable, this lets a touch outside the popup dismiss it.
        isOutsideTouchable = true
        isFocusable = true
    }

    companion object {

        /**
         * Shows a popup with the custom view over the anchor and dims what lies behind it;
         * does nothing if context is null.
         */
        fun showCustom(
                context: Context?,
                @LayoutRes customViewRes: Int,
                @DimenRes customOffsetYRes: Int,
                unitFunction: () -> Unit,
                anchor: View
        ) {
            if (context != null) {
                // showAsDropDown places the popup below the anchor's bottom edge. Subtracting the
                // anchor's height moves it to the anchor's top, and the dimen raises it further.
                // For example, a dimen of 8px and an anchor 40px tall give -48. If the anchor has
                // not been measured, its height counts as 0.
                val offsetY = -(context.resources.getDimensionPixelSize(customOffsetYRes) + anchor.measuredHeight)
                val popupWindow = SimplePopupWindow(context, customViewRes, unitFunction)
                popupWindow.showAsDropDown(anchor, 0, offsetY)
                popupWindow.dimBehind()
            }
        }
    }
}
