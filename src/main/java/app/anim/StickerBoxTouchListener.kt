/*
 * Drives a StickerBoxView transform from a touch. On down it saves a snapshot on the view:
 * rotation, screen centre, touch angle, raw touch point, position, content size and aspect ratio.
 * Moves hand the event to transformByTouch, which works from that snapshot. On up it reports the
 * content's position, size and rotation through onTransformed.
 */
package app.anim

import android.view.MotionEvent
import android.view.View
import com.briribex.android.velderex.screen.widget.StickerBoxView

class StickerBoxTouchListener(private val stickerBox: StickerBoxView) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Padding surrounds the content on each side, so sizes subtract it twice and positions add
        // it once.
        val pad = stickerBox.padding
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                stickerBox.animations?.cancel()
                stickerBox.initialRotation = stickerBox.rotation
                // The centre is fixed at down, so later rotation and scaling are measured around
                // one point.
                val center = stickerBox.absoluteCenter
                stickerBox.centerX = center.x
                stickerBox.centerY = center.y


                // The starting finger angle lets later moves be compared with this one.
                stickerBox.touchAngle =
                    stickerBox.angleFromCenter(event.rawX, event.rawY)
                stickerBox.touchDownX = event.rawX
                stickerBox.touchDownY = event.rawY

                stickerBox.initialX = stickerBox.x
                stickerBox.initialY = stickerBox.y

                // For example, a box 240 wide with padding 20 has content 200 wide.
                stickerBox.initialWidth = stickerBox.width - pad * 2
                stickerBox.initialHeight = stickerBox.height - pad * 2
                // A zero content width falls back to the height so the ratio below does not divide
                // by zero when the height is non-zero.
                if (stickerBox.initialWidth == 0) {
                    stickerBox.initialWidth = stickerBox.initialHeight
                }
                // scale holds height divided by width, for example 100 / 200 = 0.5.
                stickerBox.scale = stickerBox.initialHeight.toFloat() / stickerBox.initialWidth
            }

            MotionEvent.ACTION_MOVE -> {
                // with(StickerBoxView) brings the class's companion object into scope for the
                // transformByTouch call.
                with(StickerBoxView) { stickerBox.transformByTouch(event) }
                return true
            }

            MotionEvent.ACTION_UP -> {

                // Content size is taken after the transform, without the padding.
                val px = stickerBox.width - pad * 2
                val py = stickerBox.height - pad * 2

                stickerBox.listener?.onTransformed(
                    stickerBox.x + pad,
                    stickerBox.y + pad,
                    px,
                    py,
                    stickerBox.rotation
                )
                return true
            }
            else -> return false
        }
        return true
    }
}
