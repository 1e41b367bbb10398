/*
 * A freehand lasso overlay: touches build a Path, and once it is closed its bounds decide whether
 * it counts as a shape. A valid shape is handed to onEndSelect, and the bitmap it returns is drawn
 * at the path's top-left over a dimmed background, with a dashed outline that moves through a
 * repeating animator. The mode field decides what onDraw paints and whether onTouchEvent takes
 * touches. start() and stop() switch the view on and off, and both go through reset(), which drops
 * the path, the bitmap and the animator.
 */
package com.briribex.android.velderex.screen.popup.imagecrop

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.briribex.android.velderex.R
import com.briribex.kdanbrushlib.utils.Utils

class ScissorFreehandView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val lassoPathStrokeWidth = 5f
        private val dashEffectIntervals = floatArrayOf(20f, 20f)
        private const val dashEffectDelay = 10L
        /**
         * The animator runs from 0 to (20+20)/5 = 8, and each frame multiplies its value back by
         * 5, so the dash phase sweeps 0..40 (one full dash period) each 500 ms cycle.
         */
        private const val dashEffectStep = 5
        private const val dashEffectDuration = 500L
    }

    /**
     * @return null if not selected, otherwise a bitmap of selected region
     */
    var onEndSelect: ((Path) -> Bitmap?)? = null

    /**
     * Idle ignores touches, Drawing follows the finger, Lasso lasts only while onEndSelect runs,
     * and Stamp shows the result.
     */
    private var mode: Mode = Mode.Idle
    private var currentOrientation = Configuration.ORIENTATION_LANDSCAPE

    var lassoOriginalPath: Path? = null
    private val lassoPathPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.colorSurface)
        style = Paint.Style.STROKE
        strokeWidth = lassoPathStrokeWidth
    }

    private val lassoSelectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.colorSurface)
        style = Paint.Style.STROKE
        strokeWidth = lassoPathStrokeWidth
        pathEffect = DashPathEffect(dashEffectIntervals, 0f)
    }

    private var selectedBitmap: Bitmap? = null
    private lateinit var originalPathBounds: Rect

    private var absolutePosX = 0
    private var absolutePosY = 0

    private var pathEffectAnimator: ValueAnimator? = null

    init {
        View.inflate(context, R.layout.view_scissors_freehand, this)
        // ViewGroups skip onDraw by default, so without this the lasso would never be painted.
        setWillNotDraw(false)
        // Deferred until after layout so getLocationInWindow reports the view's real window
        // position.
        post {
            intArrayOf(0, 0).let {
                this.getLocationInWindow(it)
                absolutePosX = it[0]
                absolutePosY = it[1]
            }
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        when (mode) {
            Mode.Drawing -> lassoOriginalPath?.let { canvas?.drawPath(it, lassoPathPaint) }
            Mode.Stamp -> {
                if (selectedBitmap != null) {
                    // Fill with Black(40%)
                    canvas?.drawColor(Color.parseColor("#66000000"))
                    // Translated only, not scaled, so the bitmap lines up with the path only if
                    // its size matches the path bounds.
                    canvas?.drawBitmap(selectedBitmap!!, createBitmapMatrix(), null)
                }
            }
            else -> Unit
        }

        when (mode) {
            Mode.Lasso, Mode.Stamp -> {
                // This runs after the first when, so the dashed outline sits on top of the dimming
                // and the bitmap.
                canvas?.drawPath(lassoOriginalPath!!, lassoSelectedPaint)
            }
            else -> Unit
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning false in Idle lets touches fall through to the views underneath.
        if (mode == Mode.Idle) return false
        return this.run {
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    // A new touch after a finished selection throws it away, and reset() also
                    // stops the outline animation.
                    if (mode == Mode.Lasso || mode == Mode.Stamp) {
                        mode = Mode.Drawing
                        reset()
                    }
                    findViewById<CardView>(R.id.scissors_freehand_card_hint)
                        .let { it.visibility = View.GONE }
                    lassoOriginalPath = Path().apply {
                        moveTo(event.x, event.y)
                    }
                    invalidate()
                }
                MotionEvent.ACTION_MOVE -> {
                    lassoOriginalPath?.lineTo(event.x, event.y)
                    invalidate()
                }
                MotionEvent.ACTION_UP -> {
                    // Closing joins the last point to the first, so the callback always receives
                    // an enclosed region.
                    lassoOriginalPath?.close()
                    onFinishDrawing()
                    invalidate()
                }
                else -> return@run false
            }

            true
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pathEffectAnimator?.cancel()
        pathEffectAnimator = null
        lassoOriginalPath?.let {
            val adjustedPath = Path()
            // Transforming with an identity matrix writes the same geometry into adjustedPath, and
            // its bounds give the size the bitmap is rescaled to.
            lassoOriginalPath?.transform(Matrix(), adjustedPath)
            if (selectedBitmap != null) {
                val pathBound = Utils.getPathBounds(adjustedPath)
                selectedBitmap = Bitmap.createScaledBitmap(
                    selectedBitmap!!,
                    pathBound.width(),
                    pathBound.height(),
                    true
                )
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        currentOrientation = this.context.resources.configuration.orientation
        // Detaching cancels the animator, so it is started again here when a selection is still
        // being shown.
        if (mode == Mode.Stamp && lassoOriginalPath != null && pathEffectAnimator == null) {
            startLassoPathAnimation()
        }
    }

    fun start() {
        reset()
        findViewById<CardView>(R.id.scissors_freehand_card_hint)
            .let { it.visibility = View.VISIBLE }
        mode = Mode.Drawing
        invalidate()
    }

    fun stop() {
        reset()
        findViewById<CardView>(R.id.scissors_freehand_card_hint)
            .let { it.visibility = View.GONE }
        mode = Mode.Idle
        invalidate()
    }

    private fun reset() {
        lassoOriginalPath = null
        selectedBitmap = null

        pathEffectAnimator?.cancel()
        pathEffectAnimator = null
    }

    private fun onFinishDrawing() {
        // A missing path falls back to an empty Rect, which takes the invalid-shape branch below.
        originalPathBounds =
            lassoOriginalPath?.let { Utils.getPathBounds(it) } ?: Rect()

        // If it is not a valid shape
        if (originalPathBounds.width() == 0 || originalPathBounds.height() == 0) {
            // A tap or a straight horizontal or vertical stroke gives zero width or height, so the
            // view keeps drawing and shows the hint again.
            mode = Mode.Drawing
            findViewById<CardView>(R.id.scissors_freehand_card_hint)
                .let { it.visibility = View.VISIBLE }
            return
        }

        // If onEndSelect returns null, Stamp still paints the dashed outline but skips the dimming
        // and the bitmap.
        mode = Mode.Lasso

        // Notify the callback and get the selected bitmap
        selectedBitmap = this.lassoOriginalPath?.let { onEndSelect?.invoke(it) }

        mode = Mode.Stamp
        invalidate()

        startLassoPathAnimation()
    }

    private fun startLassoPathAnimation() {
        pathEffectAnimator = ValueAnimator.ofFloat(
            0f,
            dashEffectIntervals.sum() / dashEffectStep
        ).apply {
            duration = dashEffectDuration
            // It repeats forever until reset() or onDetachedFromWindow cancels it.
            repeatCount = ValueAnimator.INFINITE
            startDelay = dashEffectDelay
            addUpdateListener {
                // A new DashPathEffect is built each frame because the phase is fixed when the
                // effect is constructed.
                lassoSelectedPaint.pathEffect = DashPathEffect(
                    dashEffectIntervals,
                    (it.animatedValue as Float) * dashEffectStep
                )
                invalidate()
            }
            start()
        }
    }

    /**
     * The bounds come from onFinishDrawing, so this is only valid once a shape has been accepted
     * there.
     */
    private fun createBitmapMatrix() = Matrix().apply {
        setTranslate(
            originalPathBounds.left.toFloat(),
            originalPathBounds.top.toFloat()
        )
    }

    private enum class Mode {
        Idle, Drawing, Lasso, Stamp
    }
}
