/*
 * Passes every touch event to the zoom listener unchanged, beginning with the event it is
 * constructed with, whatever its action.
 */
package com.briribex.kdanbrushlib.widget.pointerstates

import android.view.MotionEvent

class ZoomState(event: MotionEvent, private val zoomStateListener: ZoomStateListener) : State(event) {

    interface ZoomStateListener {
        fun onZoomAction(event: MotionEvent)
    }

    init {
        zoomStateListener.onZoomAction(event)
    }

    override fun update(event: MotionEvent) {
        zoomStateListener.onZoomAction(event)
    }
}
