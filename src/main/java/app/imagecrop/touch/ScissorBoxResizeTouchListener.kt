/*
 * Resizes the crop box from four edge handles. On each move it finds which handle view was touched
 * and moves only the two corners on that edge by the finger's travel since the last event. Each
 * edge is kept at least minWidth or minHeight from the opposite edge and inside the box view's
 * measured bounds. The minimum-size rule is checked first, so it wins when both apply. Release
 * closes the box into a rectangular path, stores what onEndSelect returns as the stamp bitmap and
 * switches to Stamp mode. After every event the background image view is refitted to the box.
 */
package app.imagecrop.touch

import android.annotation.SuppressLint
import android.graphics.Path
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.MathUtils
import com.briribex.android.velderex.screen.editor.imagecrop.ScissorBoxView

class ScissorBoxResizeTouchListener(
    private val boxView: ScissorBoxView
) : View.OnTouchListener {

    /**
     * Previous raw screen position. It is updated after each move whether or not a handle matched.
     */
    private var lastRawX = 0f
    private var lastRawY = 0f

    @Suppress("NAME_SHADOWING")
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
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
                // Handles are told apart by the identity of the view the event came from, so the
                // same listener can be attached to all four. A view matching none of them changes
                // nothing.
                if (view == boxView.dragTopImageView) {
                    ScissorBoxView.getVirtualBox(boxView).apply {
                        // deltaY is positive when the finger moves up. For example, with top 100,
                        // bottom 200 and minHeight 80, a 30px drag down gives deltaY -30 and a
                        // height of 70, so the top is pinned at 120.
                        val deltaY = PointF(lastRawX, lastRawY).y - PointF(event.rawX, event.rawY).y

                        if (bottomLeft.y - (topLeft.y - deltaY) < boxView.minHeight) {
                            topLeft.y = bottomLeft.y - boxView.minHeight
                            topRight.y = bottomLeft.y - boxView.minHeight
                        } else if (topLeft.y - deltaY <= 0) {
                            topLeft.y = 0f
                            topRight.y = 0f
                        } else {
                            topLeft.y -= deltaY
                            topRight.y -= deltaY
                        }
                    }
                } else if (view == boxView.dragBottomImageView) {
                    ScissorBoxView.getVirtualBox(boxView).apply {
                        // Here deltaY is positive when the finger moves down. For example, a
                        // bottom at 590 in a 600px-tall view dragged 20px down would reach 610, so
                        // it is capped at 600.
                        val deltaY = PointF(event.rawX, event.rawY).y - PointF(lastRawX, lastRawY).y

                        if ((bottomLeft.y + deltaY) - topLeft.y < boxView.minHeight) {
                            bottomLeft.y = topLeft.y + boxView.minHeight
                            bottomRight.y = topLeft.y + boxView.minHeight
                        } else if (bottomLeft.y + deltaY > boxView.measuredHeight) {
                            bottomLeft.y = boxView.measuredHeight.toFloat()
                            bottomRight.y = boxView.measuredHeight.toFloat()
                        } else {
                            bottomLeft.y += deltaY
                            bottomRight.y += deltaY
                        }
                    }
                } else if (view == boxView.dragLeftImageView) {
                    ScissorBoxView.getVirtualBox(boxView).apply {
                        // Mirrors the top handle on the x axis. deltaX is positive when the finger
                        // moves left, and the left edge is held minWidth from the right edge and
                        // no lower than 0.
                        val deltaX = PointF(lastRawX, lastRawY).x - PointF(event.rawX, event.rawY).x

                        if (topRight.x - (topLeft.x - deltaX) < boxView.minWidth) {
                            topLeft.x = topRight.x - boxView.minWidth
                            bottomLeft.x = topRight.x - boxView.minWidth
                        } else if (topLeft.x - deltaX <= 0) {
                            topLeft.x = 0f
                            bottomLeft.x = 0f
                        } else {
                            topLeft.x -= deltaX
                            bottomLeft.x -= deltaX
                        }
                    }
                } else if (view == boxView.dragRightImageView) {
                    ScissorBoxView.getVirtualBox(boxView).apply {
                        // Mirrors the bottom handle on the x axis. deltaX is positive when the
                        // finger moves right, and the right edge is kept at least minWidth past
                        // the left edge and capped at the measured width.
                        val deltaX = PointF(event.rawX, event.rawY).x - PointF(lastRawX, lastRawY).x

                        if (topRight.x + deltaX - topLeft.x < boxView.minWidth) {
                            topRight.x = topLeft.x + boxView.minWidth
                            bottomRight.x = topLeft.x + boxView.minWidth
                        } else if (topRight.x + deltaX > boxView.measuredWidth) {
                            topRight.x = boxView.measuredWidth.toFloat()
                            bottomRight.x = boxView.measuredWidth.toFloat()
                        } else {
                            topRight.x += deltaX
                            bottomRight.x += deltaX
                        }
                    }
                }

                // Stored only after the branches, so every delta above is measured from the
                // previous event.
                lastRawX = event.rawX
                lastRawY = event.rawY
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

        // Consuming the down event is what lets the following move and up events reach this
        // listener.
        return true
    }
}
