/*
 * A ConstraintLayout inflates an image layout and turns touch input into drag, pinch-scale and
 * two-finger rotation. Each touch event goes first to a ScaleGestureDetector, then to rotation
 * tracking done inline on a RotatedPointMapper, then to a GestureDetectorCompat, and last updates
 * the touch flags. The listeners for all three detectors receive this view. When the last finger
 * lifts and isAnimating is false, updateTransform reads the view's position, scale and matrix
 * rotation and passes them to widgetListener.
 */
package com.briribex.android.velderex.screen.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GestureDetectorCompat

import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R

import app.anim.PodGestureListener
import app.anim.PodRotationListener
import app.anim.PodScaleListener
import app.anim.RotatedPointMapper

import kotlin.math.atan2
import kotlin.math.roundToInt

class PodImageView : ConstraintLayout {
    val imageView: ImageView

    // Read and set by the gesture listeners in app.anim.
    var offsetX = 0f
    var offsetY = 0f
    var isDragging = false
    var isTouching: Boolean = false
    var isAnimating: Boolean = false
    var lastWidth = 0
    private val parentWidth by lazy { (parent as? View)?.width ?: 0 }
    private val parentHeight by lazy { (parent as? View)?.height ?: 0 }

    var blankBgPath: String = Config.blankBgFile.absolutePath
    var blankBgFilePath: String = Config.blankBgFile.absolutePath

    var translateX = 0
    var translateY = 0
    var scaleValue = 0f
    var rotationDegrees = 0
    var startScale = 0f
    var scale = 1f

    private var rotationDetector: RotatedPointMapper? = null
    private var scaleDetector: ScaleGestureDetector? = null
    private var gestureDetector: GestureDetectorCompat? = null

    var widgetListener: WidgetListener? = null

    interface WidgetListener {
        fun onTransformCleared()
        /**
         * Called only from the final ACTION_UP, with the values updateTransform has just computed.
         */
        fun onTransformChanged(
                translateX: Int,
                translateY: Int,
                scale: Float,
                rotationDegrees: Int
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        View.inflate(context, R.layout.view_pod_image, this)
        imageView = findViewById(R.id.view_pod_image_iv)
        rotationDetector = RotatedPointMapper(PodRotationListener(this), this)
        scaleDetector = ScaleGestureDetector(context, PodScaleListener(this))
        gestureDetector = GestureDetectorCompat(context, PodGestureListener(this))
        setOnTouchListener(::onImageTouch)
    }

    /**
     * Rotation comes from the view's own transform matrix, whose first two values are scale times
     * cos θ and scale times minus sin θ, so atan2 of them gives −θ for any positive scale.
     */
    fun updateTransform() {
        val matrix = matrix
        val matrixValue = FloatArray(9)
        matrix.getValues(matrixValue)
        translateX = x.roundToInt()
        translateY = y.roundToInt()
        scaleValue = scale
        // The constant converts radians to degrees.
        val rotate = atan2(matrixValue[1].toDouble(), matrixValue[0].toDouble()) * 57.29577951308232
        (-rotate.roundToInt().toFloat()).toInt().run {
            // Negating restores θ, and negatives are wrapped into 0..359. For example, a view
            // turned by −30° gives atan2 = 30, which is negated to −30 and stored as 330.
            rotationDegrees = if (this < 0) this + 360 else this
        }
    }

    /**
     * Always returns true, so this view takes the whole gesture and keeps receiving its move
     * events.
     */
    private fun onImageTouch(view: View?, motionEvent: MotionEvent): Boolean {
        scaleDetector?.onTouchEvent(motionEvent)
        rotationDetector?.also { detector ->
            when (motionEvent.actionMasked) {
                MotionEvent.ACTION_DOWN ->
                    detector.firstPointerId = motionEvent.getPointerId(motionEvent.actionIndex)
                MotionEvent.ACTION_UP -> {
                    detector.firstPointerId = -1
                    detector.listener?.onRotationEnd()
                }
                // A pointer id of −1 means no finger is tracked, so rotation is computed only
                // while two fingers are down.
                MotionEvent.ACTION_MOVE -> if (detector.firstPointerId != -1 && detector.secondPointerId != -1) {
                    val secondPoint = PointF()
                    val firstPoint = PointF()
                    detector.readPoint(motionEvent, detector.firstPointerId, firstPoint)
                    detector.readPoint(motionEvent, detector.secondPointerId, secondPoint)
                    val secondStart = detector.secondStartPoint
                    val firstStart = detector.firstStartPoint
                    // Angle between the line through the two start points and the line through the current points
                    var angle = Math.toDegrees(
                            (atan2(secondStart.y - firstStart.y, secondStart.x - firstStart.x)
                                    - atan2(secondPoint.y - firstPoint.y, secondPoint.x - firstPoint.x)).toDouble()
                    ).toFloat() % 360
                    // The % 360 result lies in (−360, 360), and these two steps fold it into
                    // [−180, 180]. For example, a start line at 170° and a current line at −170°
                    // give 340, which becomes −20 and is stored as 20.
                    if (angle < -180f) {
                        angle += 360f
                    }
                    detector.angle = -(if (angle > 180f) angle - 360f else angle)
                    detector.listener?.onRotation(detector)
                }
                // Cancel clears both ids but does not call onRotationEnd.
                MotionEvent.ACTION_CANCEL -> {
                    detector.firstPointerId = -1
                    detector.secondPointerId = -1
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    detector.secondPointerId = motionEvent.getPointerId(motionEvent.actionIndex)
                    // The start points are read when the second finger lands, so the angle is
                    // measured from that moment.
                    detector.readPoint(motionEvent, detector.firstPointerId, detector.firstStartPoint)
                    detector.readPoint(motionEvent, detector.secondPointerId, detector.secondStartPoint)
                }
                MotionEvent.ACTION_POINTER_UP -> {
                    // Any extra finger lifting clears only the second id, even if the first finger
                    // lifted, so rotation stops until another finger goes down.
                    detector.secondPointerId = -1
                    detector.listener?.onRotationEnd()
                }
            }
        }
        gestureDetector?.onTouchEvent(motionEvent)
        val action = motionEvent.actionMasked
        when (action) {
            // isTouching stays true while extra fingers go down or up, and is false on the first
            // down and the last up.
            MotionEvent.ACTION_DOWN -> isTouching = false
            MotionEvent.ACTION_POINTER_DOWN -> isTouching = true
            MotionEvent.ACTION_POINTER_UP -> isTouching = true
            MotionEvent.ACTION_UP -> {
                isTouching = false
                if (!isAnimating) {
                    updateTransform()
                    widgetListener?.onTransformChanged(
                            translateX,
                            translateY,
                            scaleValue,
                            rotationDegrees
                    )
                }
            }
        }
        return true
    }
}
