/*
 * A horizontal scroll view that never intercepts touches, so each gesture first reaches its
 * children and scrolling uses only events they leave unconsumed.
 */
package com.briribex.android.velderex.screen.editor.layer

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

class LayerItemHorizontalScrollView(context: Context, attrs: AttributeSet?) :
    HorizontalScrollView(context, attrs, 0) {

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }
}
