/*
 * Watches a new touch gesture for a short interval to choose between drawing and zooming. Copies
 * of the down and early move events are buffered. After the interval, a one-pointer move hands the
 * buffer to the listener for drawing and a two-pointer move requests zoom. A one-pointer up draws
 * the buffer at once, and a second finger discards the buffer, ruling drawing out.
 */
package com.briribex.kdanbrushlib.widget.pointerstates

import android.view.MotionEvent

class DecisionState(event: MotionEvent) : State(event) {
    interface DecisionStateListener {
        fun onSwitchDrawState(decisionIntervalEventBuffer: ArrayList<MotionEvent>)
        fun onSwitchZoomState()
        fun onTouchEnd()
    }

    // Variable
    private var decisionIntervalEventBuffer: ArrayList<MotionEvent>? = null
    private var decisionStateListener: DecisionStateListener? = null
    private var firstTouchEventTime: Long = 0

    init {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            decisionIntervalEventBuffer = ArrayList<MotionEvent>().apply {
                add(MotionEvent.obtain(event))
            }
            firstTouchEventTime = System.currentTimeMillis()
        }
    }

    override fun update(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_POINTER_DOWN -> {
                decisionIntervalEventBuffer = null
            }
            MotionEvent.ACTION_MOVE -> {
                // With a down at 0 ms and moves at 30 and 60 ms, a move at 70 ms switches with
                // three buffered events; the 70 ms move itself is not added.
                if ((System.currentTimeMillis() - firstTouchEventTime) > DECISION_INTERVAL) {
                    if (event.pointerCount == 1) {
                        decisionIntervalEventBuffer?.let {
                            decisionStateListener?.onSwitchDrawState(it)
                        }
                    } else if (event.pointerCount == 2) {
                        decisionStateListener?.onSwitchZoomState()
                    }
                } else {
                    decisionIntervalEventBuffer?.add(MotionEvent.obtain(event))
                }
            }
            MotionEvent.ACTION_UP -> {
                if (event.pointerCount == 1) {
                    decisionIntervalEventBuffer?.let {
                        decisionStateListener?.onSwitchDrawState(it)
                    }
                }
                decisionStateListener?.onTouchEnd()
            }
            MotionEvent.ACTION_POINTER_UP -> {
                decisionStateListener?.onTouchEnd()
            }
        }
    }

    /*
     * set get
     */

    fun setDecisionStateListener(decisionStateListener: DecisionStateListener?) {
        this.decisionStateListener = decisionStateListener
    }

    companion object {
        // Milliseconds to collect events before deciding between drawing and zooming
        private const val DECISION_INTERVAL = 65L
    }
}
