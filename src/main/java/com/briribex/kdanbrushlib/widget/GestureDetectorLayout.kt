/*
 * Intercepts touch events so that a two-finger pinch, rotate and pan goes to a listener instead of
 * to child views. Each event is copied into a buffer while a short main-thread coroutine waits for
 * a second finger. If a second finger arrives, the buffer is dropped and the state becomes
 * GESTURE. Otherwise the buffered events are replayed to the children and later events pass
 * straight through. The state setter holds every transition's side effects (starting or cancelling
 * the timer, replaying or recycling buffered events), so state must only change through it.
 * Gesture values are measured against a two-finger baseline that is stored whenever the gesture
 * starts or restarts.
 */
package com.briribex.kdanbrushlib.widget

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.constraintlayout.widget.ConstraintLayout

import java.util.concurrent.CopyOnWriteArrayList

import kotlin.math.atan2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GestureDetectorLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    var onGestureListener: OnGestureListener? = null

    /**
     * An assignment first runs the branch matching the old and new pair, then stores the value.
     * Assigning the current value does nothing. Unlisted pairs, such as IDLE to GESTURE, only
     * store the value.
     */
    private var state = State.IDLE
        set(newState) {
            if (field == newState) return
            when {
                // 切換到準備收多點觸控
                field == State.IDLE && newState == State.WAIT_SECOND_POINTER -> {
                    waitSecondPointerJob?.cancel()
                    // Runs on the main thread, like touch dispatch. If 33 ms pass without a second
                    // finger, the buffered events are handed to the children.
                    waitSecondPointerJob = GlobalScope.launch(Dispatchers.Main) {
                        delay(WAIT_SECOND_POINTER_TIME)
                        // Rechecks the state, so the replay only happens if nothing has moved the
                        // state on during the delay.
                        if (state == State.WAIT_SECOND_POINTER) {
                            state = State.NO_GESTURE
                            flushBufferedEventToChild()
                        }
                        waitSecondPointerJob = null
                    }
                }
                // 放棄多點觸控準備流程(沒偵測到第二個指頭)
                field == State.WAIT_SECOND_POINTER && newState == State.IDLE -> {
                    waitSecondPointerJob?.cancel()
                    flushBufferedEventToChild()
                }
                field == State.WAIT_SECOND_POINTER && newState == State.GESTURE -> {
                    waitSecondPointerJob?.cancel()
                    onGestureListener?.onGestureStart()
                    // The buffered single-finger events are recycled unsent, so children never see
                    // the start of a gesture.
                    recycleAndClear(bufferedEventList)
                }
                field == State.NO_GESTURE && newState == State.IDLE -> {
                    recycleAndClear(bufferedEventList)
                }
            }
            field = newState
        }

    /**
     * Holds copies made by MotionEvent.obtain. Each copy is recycled once it is replayed or
     * dropped.
     */
    private val bufferedEventList = CopyOnWriteArrayList<MotionEvent>()
    /**
     * Baseline for onGesturing: the distance, angle in degrees and midpoint of the two pointers
     * when the gesture last (re)started.
     */
    private var lastTwoPointerDistance = 0f
    private var lastTwoPointerDegree = 0f
    private var lastTwoPointerMidPointF = PointF()
    private var waitSecondPointerJob: Job? = null

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) {
            return super.dispatchTouchEvent(ev)
        }
        val action = ev.actionMasked
        val pointerCount = ev.pointerCount
        when (state) {
            // Buffer 起來
            State.IDLE, State.WAIT_SECOND_POINTER -> {
                // Copied rather than kept, because ev belongs to the caller. The event that
                // triggers a state change is buffered too, before that change.
                bufferedEventList.add(MotionEvent.obtain(ev))
            }
            else -> { }
        }

        fun updateLastTwoPointers(firstIndex: Int = 0, secondIndex: Int = 1) {
            val firstPointF = PointF(ev.getX(firstIndex), ev.getY(firstIndex))
            val secondPointF = PointF(ev.getX(secondIndex), ev.getY(secondIndex))
            lastTwoPointerDistance = firstPointF.distanceTo(secondPointF)
            lastTwoPointerDegree = firstPointF.degree(secondPointF)
            lastTwoPointerMidPointF = firstPointF.midPoint(secondPointF)
        }

        // Every branch returns true, so this layout consumes each event. Children only receive
        // events through the explicit super.dispatchTouchEvent calls.
        when (state) {
            State.IDLE -> {
                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        state = State.WAIT_SECOND_POINTER
                    }
                    MotionEvent.ACTION_POINTER_DOWN -> {
                        updateLastTwoPointers()
                        // 準備手勢
                        onGestureListener?.onGestureStart()
                        state = State.GESTURE
                    }
                }
                return true
            }

            State.WAIT_SECOND_POINTER -> {
                when (action) {
                    // Only the second pointer starts a gesture. Other pointer-downs while waiting
                    // are just buffered.
                    MotionEvent.ACTION_POINTER_DOWN -> if (pointerCount == 2) {
                        updateLastTwoPointers()
                        state = State.GESTURE
                    }
                    // A finger lifted before the timer fires leaves through the setter, which
                    // replays the buffered tap to the children.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        state = State.IDLE
                    }
                    else -> { }
                }
                return true
            }

            State.GESTURE -> {
                when {
                    // 已經在做手勢, 連下兩個指頭
                    action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL -> {
                        state = State.IDLE
                    }
                    // When one of three pointers lifts, the baseline is rebased on the two that
                    // stay. For example, actionIndex 1 leaves indices 0 and 2.
                    action == MotionEvent.ACTION_POINTER_UP && pointerCount == 3 -> {
                        val remaining = (0 until 3).filter { it != ev.actionIndex }
                        updateLastTwoPointers(remaining[0], remaining[1])
                        onGestureListener?.onGestureStart()
                    }
                    action == MotionEvent.ACTION_POINTER_DOWN && pointerCount == 2 -> {
                        updateLastTwoPointers()
                        // 準備手勢
                        onGestureListener?.onGestureStart()
                    }
                    // Example: with a baseline distance of 100 at 0 degrees, a current distance of
                    // 150 at 30 degrees gives scale 1.5 and rotation 30. MOVE never updates the
                    // baseline, so the values are cumulative since the last start.
                    action == MotionEvent.ACTION_MOVE && pointerCount == 2 -> {
                        val firstPointF = PointF(ev.getX(0), ev.getY(0))
                        val secondPointF = PointF(ev.getX(1), ev.getY(1))
                        val distance = firstPointF.distanceTo(secondPointF)
                        val degree = firstPointF.degree(secondPointF)
                        val scale = distance / lastTwoPointerDistance
                        val rotation = degree - lastTwoPointerDegree
                        // The current midpoint minus the baseline midpoint gives the pan offset.
                        val translation = firstPointF.midPoint(secondPointF).apply {
                            offset(-lastTwoPointerMidPointF.x, -lastTwoPointerMidPointF.y)
                        }
                        val centerPoint = firstPointF.midPoint(secondPointF)
                        onGestureListener?.onGesturing(scale, rotation, translation, centerPoint)
                    }
                }
                return true
            }

            State.NO_GESTURE -> {
                when (action) {
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // The up event reaches the children first. Then the setter recycles any
                        // leftover buffer.
                        super.dispatchTouchEvent(ev)
                        state = State.IDLE
                    }
                    else -> {
                        // After the timer has fired this finds the buffer empty, because
                        // NO_GESTURE adds nothing to it.
                        flushBufferedEventToChild()
                        super.dispatchTouchEvent(ev)
                    }
                }
                return true
            }
        }
    }

    /**
     * Replays the copies in arrival order through the parent's dispatch, which skips this class's
     * interception, then recycles them.
     */
    private fun flushBufferedEventToChild() {
        if (bufferedEventList.isEmpty()) return
        bufferedEventList.forEach { event ->
            super.dispatchTouchEvent(event)
        }
        recycleAndClear(bufferedEventList)
    }

    private fun recycleAndClear(list: CopyOnWriteArrayList<MotionEvent>) {
        list.forEach { event ->
            event.recycle()
        }
        list.clear()
    }

    private fun PointF.distanceTo(p: PointF): Float {
        val point = PointF(x, y).apply { offset(-p.x, -p.y) }
        return point.length()
    }

    /**
     * Angle in degrees (-180 to 180) of the vector from this point to p. For example, from (0,0)
     * to (0,1) gives 90.
     */
    private fun PointF.degree(p: PointF): Float {
        return (atan2(p.y.toDouble() - y, p.x.toDouble() - x) / Math.PI * 180f).toFloat()
    }

    private fun PointF.midPoint(p: PointF): PointF {
        return PointF((x + p.x) / 2f, (y + p.y) / 2f)
    }

    private enum class State {
        IDLE,
        WAIT_SECOND_POINTER,
        GESTURE,
        NO_GESTURE,
    }

    interface OnGestureListener {
        fun onGestureStart()

        // (縮放比, 旋轉角度, 移動距離, 中心點)
        fun onGesturing(scale: Float, rotation: Float, translation: PointF, centerPoint: PointF)
    }

    companion object {
        /**
         * Milliseconds to wait for a second finger before the buffered events are given to the
         * children.
         */
        private const val WAIT_SECOND_POINTER_TIME = 33L
    }
}
