/*
 * Drags the crop box as a whole. A press records the raw touch point and switches the box view to
 * Drawing. Each move shifts all four corners by the finger's travel. Release turns the box into a
 * closed rectangular path, hands it to onEndSelect and switches the view to Stamp mode. After
 * every handled event, the background image view's margins and size are copied from the box so it
 * stays aligned with the selection.
 */
package app.imagecrop.touch

import android.graphics.Path
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.MathUtils
import com.briribex.android.velderex.screen.editor.imagecrop.ScissorBoxView

class ScissorBoxMoveTouchListener(
    private val boxView: ScissorBoxView
) : View.OnTouchListener {

    /**
     * Raw screen coordinates of the previous event. Raw values are used because they do not shift
     * when the touched view itself moves.
     */
    private var lastRawX = 0f
    private var lastRawY = 0f

    @Suppress("NAME_SHADOWING")
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        // In Idle mode the event is not consumed, so the gesture passes on to other handlers.
        if (boxView.mode == ScissorBoxView.Mode.Idle) {
            return false
        }

        when (event?.action) {
            // On start
            MotionEvent.ACTION_DOWN -> {
                lastRawX = event.rawX
                lastRawY = event.rawY

                boxView.mode = ScissorBoxView.Mode.Drawing
                boxView.invalidate()
            }
            // While moving
            MotionEvent.ACTION_MOVE -> {
                with(boxView) {
                    var deltaX = event.rawX - lastRawX
                    var deltaY = event.rawY - lastRawY

                    // The last position is updated before bounds are checked, so travel that gets
                    // cancelled below is dropped rather than carried into the next move.
                    lastRawX = event.rawX
                    lastRawY = event.rawY

                    ScissorBoxView.getVirtualBox(this).apply {
                        // A move that would push either edge out of the view cancels that axis
                        // entirely instead of clamping. For example, topLeft.x 5 with deltaX -10
                        // gives -5, so deltaX becomes 0 and the box stays put horizontally.
                        if (topLeft.x + deltaX < 0 || bottomRight.x + deltaX > measuredWidth) deltaX = 0f
                        if (topLeft.y + deltaY < 0 || bottomRight.y + deltaY > measuredHeight) deltaY = 0f

                        sequenceOf(topLeft, bottomLeft, bottomRight, topRight).forEach {
                            it.x += deltaX
                            it.y += deltaY
                        }
                    }
                }
            }
            // On end
            MotionEvent.ACTION_UP -> {
                Path().let { path ->
                    val x = ScissorBoxView.getVirtualBox(boxView).topLeft.x
                    val y = ScissorBoxView.getVirtualBox(boxView).topLeft.y
                    val width = ScissorBoxView.getVirtualBox(boxView).width
                    val height = ScissorBoxView.getVirtualBox(boxView).height

                    path.moveTo(x, y)
                    path.lineTo(x + width, y)
                    path.lineTo(x + width, y + height)
                    path.lineTo(x, y + height)
                    path.lineTo(x, y)
                    path.close()

                    boxView.stampBitmap = boxView.onEndSelect?.invoke(path)
                    boxView.mode = ScissorBoxView.Mode.Stamp
                    boxView.invalidate()
                    boxView.lassoOriginalPath = path
                }
            }
        }

        boxView.bgImageView?.let {
            val currentLayoutParams: ConstraintLayout.LayoutParams = it.layoutParams as ConstraintLayout.LayoutParams
            currentLayoutParams.setMargins(MathUtils.roundToInt(ScissorBoxView.getVirtualBox(boxView).topLeft.x), MathUtils.roundToInt(ScissorBoxView.getVirtualBox(boxView).topLeft.y), currentLayoutParams.rightMargin, currentLayoutParams.bottomMargin)
            currentLayoutParams.width = MathUtils.roundToInt(ScissorBoxView.getVirtualBox(boxView).width)
            currentLayoutParams.height = MathUtils.roundToInt(ScissorBoxView.getVirtualBox(boxView).height)
            it.layoutParams = currentLayoutParams
        }

        // Returning true consumes the down event, which Android requires before it delivers the
        // following move and up events to this listener.
        return true
    }
}
