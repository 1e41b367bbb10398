/*
 * Hosts a rectangular crop box made of a background image and four drag handles inflated from a
 * layout. A VirtualBox holds the box's four corners, and its width, height and mapped top-left
 * drive both the background view's layout and where the stamp bitmap is drawn. The whole view gets
 * one move listener, and the four handles share one resize listener, both built with this view.
 * resetToDrawing rebuilds the box from the current measured size, fits the background to it and
 * switches to Drawing, while onDraw paints the stamp only in Stamp mode.
 */
package com.briribex.android.velderex.screen.editor.imagecrop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.briribex.android.velderex.R
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt
import app.imagecrop.touch.ScissorBoxMoveTouchListener
import app.imagecrop.touch.ScissorBoxResizeTouchListener

class ScissorBoxView(
    context: Context,
    attrs: AttributeSet
) : ConstraintLayout(context, attrs, 0) {

    internal val minWidth: Float = context.resources.getDimension(R.dimen.edit_box_min_width)
    internal val minHeight: Float = context.resources.getDimension(R.dimen.edit_box_min_sticker_height)
    internal var mode: Mode = ScissorBoxView.Mode.Idle
    /**
     * Replaced whole by initVirtualBox rather than edited; it is first assigned in init, so later
     * reads never meet an uninitialized lateinit.
     */
    internal lateinit var virtualBox: VirtualBox
    internal var stampBitmap: Bitmap? = null

    var lassoOriginalPath: Path? = null
    var onEndSelect: ((Path) -> Bitmap?)? = null

    internal var bgImageView: ImageView?
    internal var dragTopImageView: ImageView?
    internal var dragBottomImageView: ImageView?
    internal var dragLeftImageView: ImageView?
    internal var dragRightImageView: ImageView?

    init {
        View.inflate(context, R.layout.view_scissors_box, this)
        bgImageView = findViewById(R.id.scissors_box_iv_bg)
        dragTopImageView = findViewById(R.id.scissors_box_iv_drag_top)
        dragBottomImageView = findViewById(R.id.scissors_box_iv_drag_bottom)
        dragLeftImageView = findViewById(R.id.scissors_box_iv_drag_left)
        dragRightImageView = findViewById(R.id.scissors_box_iv_drag_right)

        initVirtualBox()
        setOnTouchListener(ScissorBoxMoveTouchListener(this))

        val resizeTouchListener = ScissorBoxResizeTouchListener(this)
        // One resize listener instance serves all four handles, and a handle missing from the
        // layout is skipped by the null-safe call.
        for (view in arrayOf(dragTopImageView, dragBottomImageView, dragLeftImageView, dragRightImageView)) {
            view?.setOnTouchListener(resizeTouchListener)
        }

        // A ViewGroup skips onDraw by default, so without this the stamp would never be painted.
        setWillNotDraw(false)
    }

    internal fun resetToDrawing() {
        lassoOriginalPath = null
        stampBitmap = null
        initVirtualBox()
        // Pins the background to the box: the left and top margins come from the mapped top-left,
        // and the size comes from the corner distances. For example, a view measured at 400x300
        // gives margins 0,0 and a 400x300 background.
        bgImageView?.let { view ->
            val params = view.layoutParams as ConstraintLayout.LayoutParams
            params.setMargins(
                virtualBox.mappedTopLeft.x.roundToInt(),
                virtualBox.mappedTopLeft.y.roundToInt(),
                params.rightMargin,
                params.bottomMargin
            )
            params.width = virtualBox.width.roundToInt()
            params.height = virtualBox.height.roundToInt()
            view.layoutParams = params
        }
        mode = Mode.Drawing
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (mode == Mode.Stamp && stampBitmap != null) {
            // Fills the canvas with the parsed color first, so the stamp bitmap drawn next sits
            // over it at the box's top-left.
            canvas?.drawColor(Color.parseColor("#66000000"))
            canvas?.drawBitmap(
                stampBitmap!!,
                Matrix().apply { setTranslate(virtualBox.mappedTopLeft.x, virtualBox.mappedTopLeft.y) },
                null
            )
        }
    }

    /**
     * Corners run top-left, bottom-left, bottom-right, top-right, the order VirtualBox reads them
     * in. Measured size is zero before the first measure pass, so the box built in init starts at
     * zero size.
     */
    internal fun initVirtualBox() {
        virtualBox = VirtualBox(
            arrayOf(
                PointF(0f, 0f),
                PointF(0f, measuredHeight.toFloat()),
                PointF(measuredWidth.toFloat(), measuredHeight.toFloat()),
                PointF(measuredWidth.toFloat(), 0f)
            )
        )
    }

    internal inner class VirtualBox(points: Array<PointF>) {
        val topLeft = points[0]
        val bottomLeft = points[1]
        val bottomRight = points[2]
        val topRight = points[3]

        /**
         * Euclidean distance from top-left to bottom-left, so it holds even for corners that are
         * not axis-aligned; for example, (0,0) to (0,300) gives 300.
         */
        val height: Float
            get() = sqrt(
                (topLeft.x - bottomLeft.x).toDouble().pow(2.0) + (topLeft.y - bottomLeft.y).toDouble().pow(2.0)
            ).toFloat()

        val width: Float
            get() = sqrt(
                (topLeft.x - topRight.x).toDouble().pow(2.0) + (topLeft.y - topRight.y).toDouble().pow(2.0)
            ).toFloat()

        // Top-left corner mapped through an identity matrix
        val mappedTopLeft: PointF
            get() {
                val matrix = Matrix()
                val points = floatArrayOf(topLeft.x, topLeft.y)
                matrix.mapPoints(points)
                return PointF(points[0], points[1])
            }
    }

    internal enum class Mode {
        Idle, Drawing, Stamp
    }

    companion object {
        /** The box of the view, as its touch listeners read it. */
        internal fun getVirtualBox(view: ScissorBoxView): VirtualBox = view.virtualBox
    }
}
