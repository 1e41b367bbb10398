/*
 * Replays the events buffered during the decision interval to the listener, then keeps forwarding
 * down, move and up events. An up also ends the touch, and pointer down or up events are ignored.
 */
package com.briribex.kdanbrushlib.widget.pointerstates

import android.view.MotionEvent

/**
 * The buffer must not be empty, since its first event is passed to State.
 */
class DrawState(
        decisionIntervalEventBuffer: ArrayList<MotionEvent>,
        private val drawStateListener: DrawStateListener
) : State(decisionIntervalEventBuffer[0]) {

    interface DrawStateListener {
        fun onDrawAction(event: MotionEvent)
        fun onTouchEnd()
    }

    init {
        // 從 DecisionState 中取回 MotionEvent 做 caching
        for (event in decisionIntervalEventBuffer) {
            drawStateListener.onDrawAction(event)
        }
    }

    override fun update(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> drawStateListener.onDrawAction(event)
            MotionEvent.ACTION_MOVE -> drawStateListener.onDrawAction(event)
            MotionEvent.ACTION_UP -> {
                drawStateListener.onDrawAction(event)
                drawStateListener.onTouchEnd()
            }
        }
    }

}
