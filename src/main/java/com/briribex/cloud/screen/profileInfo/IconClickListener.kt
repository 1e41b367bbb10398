/*
 * Turns single taps on a RecyclerView into item clicks. Touch events reach onInterceptTouchEvent,
 * which feeds them to a GestureDetector. The detector's single-tap-up callback finds the child
 * view under the tap and passes it, with its adapter position, to the OnItemClickListener.
 */
package com.briribex.cloud.screen.profileInfo

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class IconClickListener(context: Context, recyclerView: RecyclerView, listener: OnItemClickListener) : RecyclerView.OnItemTouchListener {

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    private var mListener: OnItemClickListener? = null
    private val gestureDetector: GestureDetector

    init {
        mListener = listener
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // Runs only for a completed single tap, and returns false when no child lies under the
            // point, so the tap is not treated as a click.
            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                e?.let {
                    val childView = recyclerView.findChildViewUnder(it.x, it.y)
                    if (childView != null && mListener != null) {
                        // The position can be RecyclerView.NO_POSITION (-1) if the child is being
                        // removed or the adapter changed before the next layout.
                        mListener?.onItemClick(childView, recyclerView.getChildAdapterPosition(childView))
                        return true
                    }
                }
                return false
            }
        })
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val childView = rv.findChildViewUnder(e.x, e.y)
        // The child check comes first, so touches on empty space never reach the detector.
        // Returning true makes the RecyclerView send the rest of this gesture to onTouchEvent,
        // which ignores it.
        if (childView != null && mListener != null && gestureDetector.onTouchEvent(e)) {
            return true
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

    }
}
