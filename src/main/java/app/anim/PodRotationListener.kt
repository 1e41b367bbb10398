package app.anim

import com.briribex.android.velderex.screen.widget.PodImageView

@Suppress("FunctionName")
class PodRotationListener(private val podView: PodImageView) :
        RotatedPointMapper.RotateListener {

    private var rotationDelta = 0f

    override fun onRotateStart() {
        // offsetY keeps the rotation at gesture start; the end sets start plus mapper rotation,
        // e.g. 30 + 45 = 75. Nothing is applied when imageView is null.
        podView.offsetY = podView.rotation
        rotationDelta = 0f
    }

    override fun onRotateEnd(mapper: RotatedPointMapper) {
        podView.isAnimating = false
        rotationDelta = mapper.rotation
        podView.imageView?.post {
            podView.rotation = (podView.offsetY + rotationDelta)
        }
    }
}
