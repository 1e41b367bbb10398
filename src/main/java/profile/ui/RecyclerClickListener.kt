/*
 * Turns taps on RecyclerView rows into item click callbacks. Intercepted touch events go to a
 * gesture detector. When the detector recognises a single tap, the row under the release point is
 * looked up again, and the listener gets that row and its adapter position. Interception returns
 * true only for the event that completes such a tap, so other events still reach the rows.
 */
package profile.ui

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RecyclerClickListener(context: Context, recyclerView: RecyclerView, listener: OnItemClickListener?) : RecyclerView.OnItemTouchListener {
    var gestureDetector: GestureDetector
    var listener: OnItemClickListener?

    // callback for a tapped item
    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val childView = rv.findChildViewUnder(e.x, e.y)

        // the click itself is dispatched from onSingleTapUp
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            return true
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    // store the listener and detect single taps on items
    init {
        this.listener = listener
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                if (e != null) {
                    val childView: View? = recyclerView.findChildViewUnder(e.x, e.y)
                    // The listener is read from the field at tap time, so a later reassignment or
                    // null takes effect for subsequent taps.
                    val itemListener = this@RecyclerClickListener.listener
                    if (childView != null && itemListener != null) {
                        // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) for a
                        // row that is being removed, and that value is passed on unchanged.
                        itemListener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView))
                        return true
                    }
                }
                return false
            }
        })
    }
}
