/*
 * Applies a rotation gesture to a pod view as an offset from its rotation at the start of the
 * gesture, then commits the transform once when the gesture ends.
 */
package app.anim

import com.briribex.android.velderex.screen.widget.PodImageView

@Suppress("FunctionName")
class PodRotationListener(private val podView: PodImageView) :
        RotatedPointMapper.RotateListener {

    private var rotating = false

    override fun onRotation(mapper: RotatedPointMapper) {
        // The pod's rotation when the gesture started is kept in offsetY.
        if (!rotating) {
            podView.offsetY = podView.rotation
            rotating = true
        }
        podView.isAnimating = false
        // Example: a starting rotation of 30 with mapper.angle 15 sets the rotation to 45.
        podView.rotation = podView.offsetY + mapper.angle
    }

    override fun onRotationEnd() {
        // An end with no preceding onRotation skips updateTransform.
        if (!rotating) return
        rotating = false
        podView.updateTransform()
    }
}
