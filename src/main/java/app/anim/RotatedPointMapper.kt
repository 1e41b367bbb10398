package app.anim

import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * Converts pointer positions inside a rotated anchor view to screen positions.
 */
class RotatedPointMapper(
    private val listener: RotateListener,
    private val anchorView: View
) {

    private var rotation = 0f

    private val startPoint: PointF = PointF()
    private val endPoint: PointF = PointF()

    private var startPointerId: Int = -1
    private var endPointerId: Int = -1

    /**
     * Maps a pointer of the event to a position on screen, taking the
     * anchor's location and rotation into account.
     * @param event movement event
     * @param pointerIndex is the contact's position on the event
     * @param setTo will be where the pos is set to
     */
    fun mapPointToScreen(
        event: MotionEvent,
        pointerIndex: Int,
        setTo: PointF
    ) {
        // getLocationOnScreen writes the anchor's x and y into this two-element array.
        val position = intArrayOf(0, 0)

        // get the anchor positon on screen and store it on position
        anchorView.getLocationOnScreen(position)

        // On an invalid pointerIndex or any other exception, setTo is left unchanged.
        try {
            // relative point to anchor's origin
            with(event) {
                val x = getX(pointerIndex)
                val y = getY(pointerIndex)
                // atan2 takes y first; the angle is in radians around the anchor's origin.
                val angle = atan2(y.toDouble(), x.toDouble())

                // The angle of the selected point from the (0, 0) of anchor
                val newAngle =
                    Math.toDegrees(angle) + anchorView.rotation

                // The distance of the selected point from the (0, 0) of anchor
                val hypot: Double = PointF.length(x, y).toDouble()
                // Rotates the local point by the anchor's rotation, e.g. (10, 0) with rotation 90
                // becomes about (0, 10).
                val finalX = (cos(Math.toRadians(newAngle)) * hypot).toFloat()
                val finalY = (sin(Math.toRadians(newAngle)) * hypot).toFloat()

                // final point (screen position)
                setTo.set(
                    position[0] + finalX,
                    position[1] + finalY
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    interface RotateListener {
        fun onRotateStart()
        fun onRotateEnd(mapper: RotatedPointMapper?)
    }
}
