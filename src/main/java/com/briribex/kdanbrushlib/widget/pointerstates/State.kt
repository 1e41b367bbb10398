/*
 * Base for touch states; the owner feeds each later event to update.
 */
package com.briribex.kdanbrushlib.widget.pointerstates

import android.view.MotionEvent

abstract class State(event: MotionEvent) {
    abstract fun update(event: MotionEvent)
}
