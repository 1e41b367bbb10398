/*
 * Lets the user drag a PodImageView with one finger while keeping it inside its parent. onDown
 * records the view's position and the raw touch point. onScroll then moves the view by the
 * finger's raw offset from that point, clamps it, and calls updateTransform. Moves are ignored
 * while isDragging or isTouching is set; PodScaleListener sets isDragging during a pinch.
 */
package app.anim

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.briribex.android.velderex.screen.widget.PodImageView

class PodGestureListener(private val podView: PodImageView) : GestureDetector.OnGestureListener {

    private var startX = 0f
    private var startY = 0f
    private var downRawX = 0f
    private var downRawY = 0f

    /**
     * Stops any animating state and tells the widget listener to clear its transform. It returns
     * false without recording start points while a pinch is in progress.
     */
    override fun onDown(e: MotionEvent): Boolean {
        podView.isAnimating = false
        if (podView.isDragging) {
            return false
        }
        startX = podView.x
        startY = podView.y
        downRawX = e.rawX
        downRawY = e.rawY
        podView.widgetListener?.onTransformCleared()
        return true
    }

    override fun onShowPress(e: MotionEvent) {}

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        podView.isAnimating = true
        return false
    }

    override fun onScroll(
        e1: MotionEvent,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {

        // Moves only when no pinch and no other touch handling is active on the view.
        if (!podView.isDragging && !podView.isTouching) {
            val podParentWidth = (podView.parent as? View)?.width ?: 0
            val podParentHeight = (podView.parent as? View)?.height ?: 0

            // The new position is the start position plus the raw finger travel. For example, x
            // 100 with a down at raw 300 and a current raw 350 gives 150.
            val movedX = e2.rawX + this.startX - downRawX
            val movedY = e2.rawY + this.startY - downRawY


            var resultX: Float = movedX
            var resultY: Float = movedY

            // The largest allowed offset keeps the view's far edge inside the parent. A parent
            // that is not a View counts as size 0.
            val maxX: Float = (podParentWidth - podView.width).toFloat()
            val maxY: Float = (podParentHeight - podView.height).toFloat()
            if (movedX < 0) {
                resultX = 0f
            } else if (movedX > maxX) {
                resultX = maxX
            }

            if (movedY < 0) {
                resultY = 0f
            } else if (movedY > maxY) {
                resultY = maxY
            }

            // A zero-duration animation places the view at once through the animator rather than
            // by setting x and y directly.
            val ani = podView
                .animate()
                .x(resultX.toFloat())
                .y(resultY.toFloat())
                .setDuration(0L)

            ani.start()
            podView.updateTransform()
            return true
        }
        return false
    }

    override fun onLongPress(e: MotionEvent) {}

    override fun onFling(
        e1: MotionEvent,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        return false
    }
}
