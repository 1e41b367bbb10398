/*
 * Runs the zoom handle's gesture through fields of the text box itself. The down event snapshots
 * centre, touch point, angle, rotation, position and size without padding. Moves go to
 * TextBoxView.rotateAndResize, and the up event reports the frame, so a gesture must begin with a
 * down.
 */
package app.anim

import android.view.MotionEvent
import android.view.View
import com.briribex.android.velderex.screen.widget.TextBoxView

/**
 * The text box's zoom handle: dragging it turns and resizes the box around its centre, and
 * lifting the finger reports the new frame.
 */
class ZoomTouchListener(private val textBox: TextBoxView) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val pad = TextBoxView.paddingOf(textBox)
        // Cancel and any other action fall to the last branch, unconsumed and unreported.
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                textBox.animations?.cancel()
                // Every move is measured against the state captured here.
                val center = TextBoxView.absoluteCenterOf(textBox)
                textBox.centerX = center.x
                textBox.centerY = center.y
                textBox.startX = event.rawX
                textBox.startY = event.rawY
                textBox.startAngle = textBox.angleFromCenter(event.rawX, event.rawY)
                textBox.startRotation = textBox.rotation
                textBox.baseX = textBox.x
                textBox.baseY = textBox.y
                textBox.baseWidth = textBox.width - pad * 2
                textBox.baseHeight = textBox.height - pad * 2
                // Consuming the down event is what lets the view receive the following moves and
                // the up.
                true
            }
            MotionEvent.ACTION_MOVE -> {
                TextBoxView.rotateAndResize(textBox, event)
                true
            }
            MotionEvent.ACTION_UP -> {
                // The content frame, shifted in by the padding and narrowed by it on both sides;
                // nothing is reported without a listener.
                textBox.listener?.onResize(
                    textBox.x + pad,
                    textBox.y + pad,
                    textBox.width - pad * 2,
                    textBox.height - pad * 2,
                    textBox.pivotX,
                    textBox.pivotY
                )
                true
            }
            else -> false
        }
    }
}
