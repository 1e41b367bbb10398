/*
 * Turns horizontal scrolling of a pod list into a float value for a listener. Scrolled pixels are
 * summed into offset, clamped, converted to dp and passed through AppHelper's toFloatScale to give
 * currentValue. Touch events toggle fromUser, the listener receives the last value once scrolling
 * goes idle, and scrollToOffset moves the list to a given value by scrolling.
 */
package com.briribex.android.velderex.screen.widget

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.dialog.AppHelper
import app.editor.layer.ProjectPodAdapter

class ExpandPodRecyclerView constructor(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs, 0) {
    private var currentValue = 0f
    private var offset = 0
    var fromUser = false
    var canScroll = false;

    init {
        overScrollMode = View.OVER_SCROLL_NEVER
        canScroll = true
    }

    interface OnTimeChangedListener {
        fun onTimeChanged(value: Float)
        fun onScrollSettled(value: Float)
        fun onOffsetChanged(offset: Int)
    }

    var onTimeChangedListener: OnTimeChangedListener? = null

    override fun onScrollStateChanged(state: Int) {
        if (state == SCROLL_STATE_IDLE) {
            onTimeChangedListener?.onScrollSettled(currentValue)
        }
    }

    override fun onScrolled(dx: Int, dy: Int) {
        if (dx == 0) return
        val adapter = adapter as? ProjectPodAdapter ?: return
        // A negative currentValue is recomputed from the stored offset without applying dx and
        // without notifying the listener.
        if (currentValue < 0) {
            val value =
                (offset / Resources.getSystem().displayMetrics.density + .5f).toInt()
            currentValue = AppHelper.helper.toFloatScale(value)
        } else {
            // The upper bound in pixels is itemScale times 20 dp; with itemScale 3 and density 2
            // it is (120 + 0.5).toInt() = 120.
            val max =
                (adapter.itemScale * 20f * Resources.getSystem().displayMetrics.density + .5f).toInt()
            offset = (offset + dx).coerceIn(0, max)
            val frameIndex =
                (offset / Resources.getSystem().displayMetrics.density + .5f).toInt()
            val value = AppHelper.helper.toFloatScale(frameIndex)
            currentValue = value
            // onTimeChanged fires only between ACTION_DOWN and ACTION_UP or ACTION_CANCEL. onOffsetChanged fires
            // for every horizontal move.
            if (fromUser) onTimeChangedListener?.onTimeChanged(currentValue)
            onTimeChangedListener?.onOffsetChanged(offset)
        }
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        when (e?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                fromUser = true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                fromUser = false
            }
        }
        // With canScroll false the event is not passed to RecyclerView and false is returned, so
        // the list does not move, though fromUser is still updated above.
        if (canScroll) {
            return super.onTouchEvent(e)
        }
        return canScroll
    }

    /**
     * offset is set to posX first and scrollBy then delivers the difference as dx to onScrolled;
     * with density 2, value 1.5 and posX 40, target is 60, the list scrolls by 20 and offset ends
     * at 60, giving frame index 30 if that is within the max.
     */
    fun scrollToOffset(value: Float, posX: Int) {
        val target = (value * 20f * Resources.getSystem().displayMetrics.density + .5f).toInt()
        offset = posX
        scrollBy(target - posX, 0)
    }
}
