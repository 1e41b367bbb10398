package app.anim

import android.view.MotionEvent
import android.view.View
import com.briribex.android.velderex.screen.widget.TextBoxView

class TextBoxDragListener(private val textBox: TextBoxView) :
        View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // DOWN must return true or MOVE and UP are not delivered; any other action returns false.
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                textBox.animations?.cancel() //interrupt the current running animations

                // Anchors the view position and the raw screen touch point; raw coordinates keep
                // the drag delta unaffected by the view moving under the finger.
                textBox.baseX = textBox.x
                textBox.baseY = textBox.y
                textBox.startX = event.rawX
                textBox.startY = event.rawY
                true
            }
            MotionEvent.ACTION_MOVE -> {

                // New X from the drag distance since ACTION_DOWN
                var x = textBox.baseX + event.rawX - textBox.startX
                // New Y from the drag distance since ACTION_DOWN
                var y = textBox.baseY + event.rawY - textBox.startY

                // Rightmost and lowest allowed coordinates of the view
                val maxX = TextBoxView.parentWidthOf(textBox) - textBox.width
                val maxY = TextBoxView.parentHeightOf(textBox) - textBox.height
                // Clamps to [0, maxX], e.g. parent 1000, width 200 gives maxX 800, so a drag to
                // 950 stops at 800. If the box is wider than its parent, maxX is negative and the
                // first branch pins x to 0.
                when {
                    x < 0f -> x = 0f
                    x > maxX -> x = maxX.toFloat()
                }
                // Keep X within the parent
                textBox.x = x

                when {
                    y < 0f -> y = 0f
                    y > maxY -> y = maxY.toFloat()
                }
                // Keep Y within the parent
                textBox.y = y

                return true
            }
            MotionEvent.ACTION_UP -> {
                // The reported point is shifted by the box padding on both axes, e.g. x 100 with
                // padding 12 reports 112.
                val (x, y) = textBox.x + TextBoxView.paddingOf(textBox) to textBox.y + TextBoxView.paddingOf(textBox)
                textBox.listener?.onDrag(x.toFloat(), y.toFloat())
                true
            }
            else -> false
        }
    }
}
