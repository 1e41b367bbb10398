/*
 * Forwards each touch to the given lambda, whose result decides consumption.
 */
package app.anim

import android.view.MotionEvent
import android.view.View

class PodTouchAdapter(private val handler: (View, MotionEvent) -> Boolean) :
    View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return handler.invoke(v, event)
    }
}
