/*
 * Scales a PodImageView with a pinch while keeping the focus point steady. It sets isDragging for
 * the whole gesture so one-finger moves in PodGestureListener pause. Each step updates the total
 * scale and shifts x and y. It then rebuilds the image view's size from offsetX and startScale
 * times the total, and calls updateTransform.
 */
package app.anim

import android.view.ScaleGestureDetector
import androidx.constraintlayout.widget.ConstraintLayout
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.screen.widget.PodImageView
import kotlin.math.roundToInt

/**
 * Pinch handler; the total scale never falls below PREVIEW_CONSTRAINT_SIZE / offsetX.
 */
class PodScaleListener(val podView: PodImageView) : ScaleGestureDetector.OnScaleGestureListener {


    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        podView.isAnimating = false
        podView.isDragging = true

        podView.x
        podView.y

        return true
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        val f = detector.scaleFactor
        // For example, with scale 1.0, a factor of 0.5 and a minScale of 0.8, s is clamped to 0.8.
        // The applied ratio is then 0.8 and the total scale becomes 0.8.
        val s = podView.scale * f
        val minScale: Float =
            Config.PREVIEW_CONSTRAINT_SIZE / podView.offsetX

        val scale = s.coerceAtLeast(minScale) / podView.scale
        podView.scale = podView.scale * scale

        // The focus is taken as a fraction of the view's size. The view shifts back by the growth
        // on that side, so with width 200, focusX 50 and ratio 1.2, x moves left by 10.
        val ox = detector.focusX / podView.width
        val oy = detector.focusY / podView.height
        val dx = (scale - 1) * podView.width * ox
        val dy = (scale - 1) * podView.height * oy
        podView.x = podView.x - dx
        podView.y = podView.y - dy

        with(podView.imageView) {
            // New ConstraintLayout.LayoutParams replace the old ones, so any constraints set
            // earlier on the image view are dropped.
            this?.layoutParams = ConstraintLayout.LayoutParams(
                podView.offsetX.times(podView.scale).roundToInt(),
                podView.startScale.times(podView.scale)
                    .roundToInt()
            )
        }

        podView.invalidate()
        podView.updateTransform()
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        // Ends the pinch so one-finger dragging works again.
        podView.isDragging = false
    }
}
