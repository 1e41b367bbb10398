/*
 * Turns horizontal timeline scrolling into a time at 20 dp per second and reports both the time
 * and the pixel offset to a TimeChangedListener. scrollToTime jumps to a time, onScrollChanged
 * keeps a clamped running pixel offset and derives the time from it, and onTouchEvent reports the
 * time when the finger lifts.
 */
package com.briribex.android.velderex.screen.widget

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView
import app.dialog.AppHelper

class TimestampHorizontalScrollView(context: Context, attrs: AttributeSet)
    : HorizontalScrollView(context, attrs, 0) {

    var onTimeChangedListener: TimeChangedListener? = null
    private var currentTime = 0f
    private var scrollOffset = 0
    var totalTime = 0f

    init {
        overScrollMode = OVER_SCROLL_NEVER
    }

    fun scrollToTime(time: Float, offset: Int) {
        scrollOffset = offset
        // Seconds become pixels with the system density: 3 s at density 2 is 60 dp, or 120 px.
        // Posted so the scroll runs later from the message queue.
        val scrollDistance = 20f * time
        val dpScrollDistance = (scrollDistance * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
        post {
            scrollTo(dpScrollDistance, 0)
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Adds each scroll delta to scrollOffset instead of reading l, so the offset passed to
        // scrollToTime is the baseline; the total is clamped to totalTime in pixels.
        val offset = l - oldl
        if (offset == 0) return

        if(currentTime >= 0) {
            val totalOffset = (totalTime * 20f * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
            scrollOffset = (scrollOffset + offset).coerceIn(0, totalOffset)

            val dpScrollOffset = (scrollOffset / Resources.getSystem().displayMetrics.density + 0.5f).toInt()
            currentTime = AppHelper.helper.toFloatScale(dpScrollOffset)

            onTimeChangedListener?.onTimeChanged(currentTime)
            onTimeChangedListener?.onScrolled(scrollOffset)
        } else {
            val dpScrollOffset = (scrollOffset / Resources.getSystem().displayMetrics.density + 0.5f).toInt()
            currentTime = AppHelper.helper.toFloatScale(dpScrollOffset)
        }

    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // Reports the time at release; a following fling still updates it through onScrollChanged.
        if (ev?.action== MotionEvent.ACTION_CANCEL || ev?.action== MotionEvent.ACTION_UP) {
            onTimeChangedListener?.onTouchReleased(currentTime)
        }
        return super.onTouchEvent(ev)
    }

    interface TimeChangedListener{
        fun onTimeChanged(currentTime: Float)
        fun onTouchReleased(currentTime: Float)
        fun onScrolled(offset: Int)
    }


}
