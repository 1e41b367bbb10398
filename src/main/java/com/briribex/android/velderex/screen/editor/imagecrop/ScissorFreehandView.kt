/*
 * Lets the user draw a freehand lasso and turns it into a stamp. A touch down starts a new path,
 * moves extend it, and up closes it and takes its bounds. Zero-size bounds return to Drawing with
 * the hint shown; otherwise onEndSelect receives the path, its bitmap becomes the stamp and an
 * endless animator starts. onDraw strokes the path solidly while drawing, and in Stamp paints an
 * overlay plus the bitmap at the bounds' top-left under a dashed outline.
 */
package com.briribex.android.velderex.screen.editor.imagecrop

import android.animation.ValueAnimator
import android.content.Context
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
import image.tools.PathBoundsUtils
import app.imagecrop.touch.ScissorFreehandDashListener
import app.imagecrop.touch.ScissorFreehandLocator

class ScissorFreehandView(
    context: Context,
    attrs: AttributeSet
) : ConstraintLayout(context, attrs, 0) {

    private val strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.colorSurface)
        style = Paint.Style.STROKE
        strokeWidth = 5f
    }

    internal val dashedPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.colorSurface)
        style = Paint.Style.STROKE
        strokeWidth = 5f
        pathEffect = DashPathEffect(DASH_INTERVALS, 0f)
    }

    internal var mode: Mode = ScissorFreehandView.Mode.Idle
    internal lateinit var originalPathBounds: Rect
    internal var stampBitmap: Bitmap? = null
    internal var animator: ValueAnimator? = null
    var onEndSelect: ((Path) -> Bitmap?)? = null

    internal var hintCard: CardView?
    var lassoOriginalPath: Path? = null

    init {
        View.inflate(context, R.layout.view_scissors_freehand, this)
        hintCard = findViewById(R.id.scissors_freehand_card_hint)
        setWillNotDraw(false)
        post(ScissorFreehandLocator(this))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val orientation = context.resources.configuration.orientation
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
        // Copies the path through an identity matrix, then rescales the stamp bitmap to the copy's
        // bounds, so the bitmap's size matches the lasso's bounding box.
        lassoOriginalPath?.apply {
            val matrix = Matrix()
            val path = Path()
            transform(matrix, path)
            stampBitmap?.let {
                val bounds = PathBoundsUtils.getPathBounds(path)
                stampBitmap = Bitmap.createScaledBitmap(it, bounds.width(), bounds.height(), true)
            }
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (mode == Mode.Drawing && lassoOriginalPath != null && canvas != null) {
            canvas.drawPath(lassoOriginalPath!!, strokePaint)
        }
        if (mode == Mode.Stamp && stampBitmap != null) {
            canvas?.drawColor(Color.parseColor("#66000000"))
            canvas?.drawBitmap(
                stampBitmap!!,
                Matrix().apply {
                    setTranslate(originalPathBounds.left.toFloat(), originalPathBounds.top.toFloat())
                },
                null
            )
        }
        // In Lasso and Stamp the path was set by the gesture that entered those modes. The dashed
        // outline is drawn after the bitmap so it stays on top.
        if ((mode == Mode.Lasso || mode == Mode.Stamp) && canvas != null) {
            canvas.drawPath(lassoOriginalPath!!, dashedPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning false in Idle leaves the event unconsumed, so this view does not receive the
        // rest of the gesture.
        if (mode == Mode.Idle) return false

        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // A new gesture after a finished selection drops the old path, stamp and animator
                // before drawing starts again.
                if (mode == Mode.Lasso || mode == Mode.Stamp) {
                    mode = Mode.Drawing
                    reset()
                }
                hintCard?.visibility = View.GONE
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
                lassoOriginalPath?.close()
                // Assigned here before Stamp can be set, so onDraw only reads this lateinit in
                // Stamp mode after it holds a value. A null path yields an empty Rect(), which
                // counts as no selection below.
                originalPathBounds = lassoOriginalPath?.let { PathBoundsUtils.getPathBounds(it) } ?: Rect()
                if (originalPathBounds.width() == 0 || originalPathBounds.height() == 0) {
                    mode = Mode.Drawing
                    hintCard?.visibility = View.VISIBLE
                } else {
                    // onEndSelect runs while mode is Lasso. The mode moves to Stamp right after,
                    // even when the callback returns null.
                    mode = Mode.Lasso
                    stampBitmap = lassoOriginalPath?.let { onEndSelect?.invoke(it) }
                    mode = Mode.Stamp
                    invalidate()

                    // Endlessly animate the dashed outline of the selection
                    animator?.removeAllUpdateListeners()
                    animator?.cancel()
                    // Animates from 0 to one dash period divided by 5, that is (20+20)/5 = 8,
                    // every 500 ms without end.
                    animator = ValueAnimator.ofFloat(
                        0f, DASH_INTERVALS.sum() / 5
                    ).apply {
                        duration = 500
                        repeatCount = ValueAnimator.INFINITE
                        startDelay = 10
                        addUpdateListener(ScissorFreehandDashListener(this@ScissorFreehandView))
                        start()
                    }
                }
                // Also redraws after the empty-selection branch, where the mode is Drawing and the
                // path is still stroked.
                invalidate()
            }
            else -> return false
        }

        // Consuming down, move and up keeps the rest of the gesture coming to this view.
        return true
    }

    /**
     * Leaves mode untouched; callers set it themselves, as ACTION_DOWN does before calling this.
     */
    internal fun reset() {
        lassoOriginalPath = null
        stampBitmap = null
        animator?.removeAllUpdateListeners()
        animator?.cancel()
        animator = null
    }

    internal enum class Mode {
        Idle, Drawing, Lasso, Stamp
    }

    companion object {
        /**
         * On and off lengths for DashPathEffect. Their sum, 40, is one dash period and sets the
         * animator's range.
         */
        val DASH_INTERVALS = floatArrayOf(20f, 20f)
    }
}
