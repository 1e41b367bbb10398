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
    val listener: RotateListener?,
    private val anchorView: View
) {

    /** The rotation of the two-finger gesture, in degrees. */
    var angle = 0f

    val firstStartPoint: PointF = PointF()
    val secondStartPoint: PointF = PointF()

    /** Ids of the two tracked pointers; -1 when not tracked. */
    var firstPointerId: Int = -1
    var secondPointerId: Int = -1

    /**
     * Maps the pointer with the given id to a position on screen, taking the anchor's location
     * and rotation into account. A pointer that is not in the event leaves setTo unchanged.
     * @param event movement event
     * @param pointerId the contact's id
     * @param setTo will be where the pos is set to
     */
    fun readPoint(
        event: MotionEvent,
        pointerId: Int,
        setTo: PointF
    ) {
        val pointerIndex = event.findPointerIndex(pointerId)
        if (pointerIndex < 0) return
        val position = intArrayOf(0, 0)

        anchorView.getLocationOnScreen(position)

        try {
            with(event) {
                val x = getX(pointerIndex)
                val y = getY(pointerIndex)
                val angle = atan2(y.toDouble(), x.toDouble())

                val newAngle =
                    Math.toDegrees(angle) + anchorView.rotation

                val hypot: Double = PointF.length(x, y).toDouble()
                val finalX = (cos(Math.toRadians(newAngle)) * hypot).toFloat()
                val finalY = (sin(Math.toRadians(newAngle)) * hypot).toFloat()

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
        /** The fingers turned by [RotatedPointMapper.angle] since the second one landed. */
        fun onRotation(mapper: RotatedPointMapper)

        fun onRotationEnd()
    }
}
