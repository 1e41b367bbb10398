/*
 * Shows a rectangular crop box over the whole container: the user drags the box to move it, or
 * drags one of four edge handles to resize it, and each finger lift turns the box into a closed
 * rectangular Path. The box geometry lives in the inner VirtualBox. Both touch listeners change
 * its four corner points in place, then copy the result onto the background ImageView's margins
 * and size. The Path goes to onEndSelect, and while mode is Stamp the returned Bitmap is painted
 * at the box position over a dimmed canvas. Body drags are ignored until start() moves mode out of
 * Idle, and stop() sets Idle again.
 */
package com.briribex.android.velderex.screen.popup.imagecrop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.briribex.android.velderex.R
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

class ScissorBoxView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    //最小寬高
    private val minWidth = context.resources.getDimension(R.dimen.edit_box_min_width)
    /**
     * Both limits are read from dimension resources in pixels, and only the four edge-scale
     * methods in VirtualBox enforce them.
     */
    private val minHeight = context.resources.getDimension(R.dimen.edit_box_min_sticker_height)

    //剪下部分的Path
    var lassoOriginalPath: Path? = null
    //視為矩形框
    private lateinit var virtualBox: VirtualBox

    //stamp為剪下部分的bitmap
    private enum class Mode {
        /**
         * Idle ignores body drags; Drawing is set by start() and by every ACTION_DOWN; Stamp is
         * set on ACTION_UP and is the only mode in which onDraw paints the selection.
         */
        Idle, Drawing, Stamp
    }

    private var mode: Mode = Mode.Idle
    /**
     * Holds the result of onEndSelect for the latest Path; it stays null when no callback is set,
     * and then onDraw paints nothing extra.
     */
    private var selectedBitmap: Bitmap? = null
    /**
     * Called once per finger lift from either listener, with the box rectangle in this view's
     * coordinates; the returned Bitmap is drawn with its top-left at the box's top-left.
     */
    var onEndSelect: ((Path) -> Bitmap)? = null

    init {
        initView()
        // A ViewGroup skips onDraw by default, so this flag must be cleared for the Stamp overlay
        // to be painted.
        setWillNotDraw(false)
    }

    private fun initView() {
        inflate(context, R.layout.view_scissors_box, this)
        // virtualBox is lateinit and is read by every listener and by onDraw, so it is assigned
        // here before any event can arrive.
        setupPosition()
        setupTranslationListener()
        setupScaleListener()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        //model進入Stamp後，原圖可視範圍會變灰，並繪製剪貼部分
        selectedBitmap?.let {
            if (mode == Mode.Stamp) {
                // The translucent black wash dims the whole view, including the area under the
                // box, before the bitmap is drawn over it.
                canvas?.drawColor(Color.parseColor("#66000000"))
                canvas?.drawBitmap(it, createBitmapMatrix(), null)
            }
        }
    }

    /**
     * Only a translation is applied, so the bitmap is drawn unscaled; a 200 by 100 bitmap with the
     * box at (40, 60) covers x 40 to 240 and y 60 to 160.
     */
    private fun createBitmapMatrix() = Matrix().apply {
        //平移至正確位置
        setTranslate(
            virtualBox.position.x,
            virtualBox.position.y
        )
    }

    /**
     * Uses the size from the last measure pass; the corner order must match VirtualBox: leftTop,
     * leftBottom, rightBottom, rightTop.
     */
    fun setupPosition() {
        //初始化預設的可視範圍矩形，滿版於父view
        val points = arrayOf(
            PointF(0f, 0f),
            PointF(0f, measuredHeight.toFloat()),
            PointF(measuredWidth.toFloat(), measuredHeight.toFloat()),
            PointF(measuredWidth.toFloat(), 0f),
        )
        virtualBox = VirtualBox(points)
    }

    /**
     * Clears the previous selection so that an old bitmap or path is not drawn or read after a
     * restart or stop.
     */
    private fun reset() {
        lassoOriginalPath = null
        selectedBitmap = null
    }

    fun start() {
        //初始化剪貼框的位置大小
        reset()
        setupPosition()
        // Fits the background ImageView to the new box: the left and top margins take the box
        // position and the width and height take its size, while the right and bottom margins are
        // kept.
        findViewById<ImageView>(R.id.scissors_box_iv_bg).apply {
            val layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                setMargins(
                    virtualBox.position.x.roundToInt(),
                    virtualBox.position.y.roundToInt(),
                    rightMargin,
                    bottomMargin,
                )
                width = virtualBox.width.roundToInt()
                height = virtualBox.height.roundToInt()
            }
            setLayoutParams(layoutParams)
        }
        mode = Mode.Drawing
        invalidate()
    }

    fun stop() {
        reset()
        setupPosition()
        // In Idle the body listener returns false and does not consume drags; the edge handles
        // still respond, because their listener never checks mode.
        mode = Mode.Idle
        invalidate()
    }

    private fun setupTranslationListener() {
        setOnTouchListener(object : OnTouchListener {
            //記錄上一筆座標
            private var preX = 0F
            private var preY = 0F

            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                //Mode為Idle時不處理觸控
                if (mode == Mode.Idle) {
                    return false
                }
                when (event?.action) {
                    //按下設定初始點
                    MotionEvent.ACTION_DOWN -> {
                        // Raw screen coordinates are used, so the offset of this view does not
                        // matter; only differences between events reach VirtualBox.
                        preX = event.rawX
                        preY = event.rawY
                        mode = Mode.Drawing
                        invalidate()
                    }
                    //移動剪貼框位置並記錄座標
                    MotionEvent.ACTION_MOVE -> {
                        // The delta is taken from the previous event, not from ACTION_DOWN, so
                        // each move adds only its own step; raw x 100 then 112 gives dx 12.
                        val dx = event.rawX - preX
                        val dy = event.rawY - preY
                        preX = event.rawX
                        preY = event.rawY
                        //平移虛擬框
                        virtualBox.translate(dx, dy)
                    }
                    //放開產生對應Path
                    MotionEvent.ACTION_UP -> {
                        // Traces a closed rectangle clockwise on screen, starting at the top-left
                        // corner, from the box position and size.
                        val path = Path().apply {
                            val x = virtualBox.position.x
                            val y = virtualBox.position.y
                            val width = virtualBox.width
                            val height = virtualBox.height
                            this.moveTo(x, y)
                            this.lineTo(x + width, y)
                            this.lineTo(x + width, y + height)
                            this.lineTo(x, y + height)
                            this.lineTo(x, y)
                            this.close()
                        }
                        // Without a callback the bitmap is null, but mode still becomes Stamp, so
                        // onDraw paints only the base view.
                        selectedBitmap = this@ScissorBoxView.onEndSelect?.let {
                            it(path)
                        }
                        mode = Mode.Stamp
                        invalidate()
                        // Lets callers read the last committed rectangle; reset() clears it.
                        lassoOriginalPath = path
                    }
                }
                //更新可視框位置
                findViewById<ImageView>(R.id.scissors_box_iv_bg).apply {
                    // Runs after every handled event, including DOWN and UP, so the ImageView
                    // always matches the box.
                    val layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        setMargins(
                            virtualBox.position.x.roundToInt(),
                            virtualBox.position.y.roundToInt(),
                            rightMargin,
                            bottomMargin,
                        )
                        width = virtualBox.width.roundToInt()
                        height = virtualBox.height.roundToInt()
                    }
                    setLayoutParams(layoutParams)
                }
                return true
            }
        })
    }

    private fun setupScaleListener() {
        //儲存根據新座標:raw和舊座標:pre
        val listener = object : OnTouchListener {
            // One listener instance is attached to all four handles, so they share these values; a
            // new DOWN on any handle resets them.
            private var preX = 0F
            private var preY = 0F

            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                when (event?.action) {
                    //按下設定初始點
                    MotionEvent.ACTION_DOWN -> {
                        preX = event.rawX
                        preY = event.rawY
                        mode = Mode.Drawing
                        invalidate()
                    }
                    //根據線段縮放
                    MotionEvent.ACTION_MOVE -> {
                        // Finds the touched handle by comparing the view with each handle lookup;
                        // a view that matches none leaves the box unchanged.
                        when (view) {
                            findViewById<ImageView>(R.id.scissors_box_iv_drag_top) -> {
                                virtualBox.scaleByTop(preX, preY, event.rawX, event.rawY)
                            }
                            findViewById<ImageView>(R.id.scissors_box_iv_drag_bottom) -> {
                                virtualBox.scaleByBottom(preX, preY, event.rawX, event.rawY)
                            }
                            findViewById<ImageView>(R.id.scissors_box_iv_drag_left) -> {
                                virtualBox.scaleByLeft(preX, preY, event.rawX, event.rawY)
                            }
                            findViewById<ImageView>(R.id.scissors_box_iv_drag_right) -> {
                                virtualBox.scaleByRight(preX, preY, event.rawX, event.rawY)
                            }
                        }
                        //紀錄當前座標
                        preX = event.rawX
                        // Updating after the scale call makes each move use only the distance
                        // since the previous event.
                        preY = event.rawY
                    }
                    //放開產生對應Path
                    MotionEvent.ACTION_UP -> {
                        val path = Path().apply {
                            val x = virtualBox.position.x
                            val y = virtualBox.position.y
                            val width = virtualBox.width
                            val height = virtualBox.height
                            this.moveTo(x, y)
                            this.lineTo(x + width, y)
                            this.lineTo(x + width, y + height)
                            this.lineTo(x, y + height)
                            this.lineTo(x, y)
                            this.close()
                        }
                        // Commits the same way as a body drag: the path goes to the callback, mode
                        // becomes Stamp, and the view redraws.
                        selectedBitmap = this@ScissorBoxView.onEndSelect?.let {
                            it(path)
                        }
                        mode = Mode.Stamp
                        invalidate()
                        lassoOriginalPath = path
                    }
                }
                //更新可視框位置
                findViewById<ImageView>(R.id.scissors_box_iv_bg).apply {
                    val layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        setMargins(
                            virtualBox.position.x.roundToInt(),
                            virtualBox.position.y.roundToInt(),
                            rightMargin,
                            bottomMargin,
                        )
                        width = virtualBox.width.roundToInt()
                        height = virtualBox.height.roundToInt()
                    }
                    setLayoutParams(layoutParams)
                }
                return true
            }
        }
        // Only the four edge handles get this listener; dragging the box body goes through the
        // listener set on this view itself.
        arrayOf(
            findViewById<ImageView>(R.id.scissors_box_iv_drag_top),
            findViewById<ImageView>(R.id.scissors_box_iv_drag_bottom),
            findViewById<ImageView>(R.id.scissors_box_iv_drag_left),
            findViewById<ImageView>(R.id.scissors_box_iv_drag_right),
        ).forEach {
            it.setOnTouchListener(listener)
        }
    }

    //CCW起始為leftTop
    private inner class VirtualBox(points: Array<PointF>) {
        /**
         * The corners are the PointF objects from the constructor array and are changed in place;
         * translate moves all four, and each scale method moves the two on one edge, so the sides
         * stay axis-aligned.
         */
        private val leftTop: PointF = points[0]
        private val leftBottom: PointF = points[1]
        private val rightBottom: PointF = points[2]
        private val rightTop: PointF = points[3]

        //計算當前寬高
        val width: Float
            get() = sqrt(
                (leftTop.x - rightTop.x).toDouble().pow(2) +
                        (leftTop.y - rightTop.y).toDouble().pow(2)
            ).toFloat()
        /**
         * Like width, this is a Euclidean edge length; with axis-aligned sides it is just the y
         * difference, so leftTop y 50 and leftBottom y 250 give 200.
         */
        val height: Float
            get() = sqrt(
                (leftTop.x - leftBottom.x).toDouble().pow(2) +
                        (leftTop.y - leftBottom.y).toDouble().pow(2)
            ).toFloat()

        //根據leftTop取得當前位置
        val position: PointF
            get() = Matrix().run {
                // An identity Matrix maps the point unchanged, so this returns a new PointF with
                // leftTop's coordinates; changing it does not move the box.
                val arr = floatArrayOf(leftTop.x, leftTop.y)
                mapPoints(arr)
                PointF(arr[0], arr[1])
            }

        fun translate(
            deltaX: Float,
            deltaY: Float,
        ) {
            var dx = deltaX
            var dy = deltaY
            //當虛擬框出界則禁止平移
            if (leftTop.x + dx < 0 || rightBottom.x + dx > measuredWidth) {
                // A step that would cross an edge is dropped, not shortened: with width 1000 and
                // the box spanning x 10 to 500, dx -20 gives 10 - 20 < 0, so dx becomes 0 and the
                // box stays at 10.
                dx = 0F
            }

            // Each axis is checked on its own, so a diagonal drag into a horizontal edge still
            // moves the box sideways.
            if (leftTop.y + dy < 0 || rightBottom.y + dy > measuredHeight) {
                dy = 0F
            }

            arrayOf(leftTop, leftBottom, rightBottom, rightTop).forEach { point ->
                //平移至正確位置
                point.x += dx
                point.y += dy
            }
        }

        fun scaleByTop(preX: Float, preY: Float, moveX: Float, moveY: Float) {
            val prePoint = PointF(preX, preY)
            val movePoint = PointF(moveX, moveY)
            // Positive when the finger moves up, which raises the top edge and grows the box.
            val deltaY = prePoint.y - movePoint.y

            when {
                // The minimum height is checked first, so it wins over the zero clamp: with top
                // 100, bottom 300, minHeight 150 and a drag down of 80, the new top 180 would
                // leave 120, so the top is set to 150.
                leftBottom.y - (leftTop.y - deltaY) < minHeight -> {
                    leftTop.y = leftBottom.y - minHeight
                    rightTop.y = leftBottom.y - minHeight
                }
                // A top edge moved past y 0 is pinned at 0 rather than left at its previous value.
                leftTop.y - deltaY <= 0 -> {
                    leftTop.y = 0f
                    rightTop.y = 0f
                }
                else -> {
                    leftTop.y -= deltaY
                    rightTop.y -= deltaY
                }
            }
        }

        fun scaleByBottom(preX: Float, preY: Float, moveX: Float, moveY: Float) {
            val prePoint = PointF(preX, preY)
            val movePoint = PointF(moveX, moveY)
            // Positive when the finger moves down, which lowers the bottom edge.
            val deltaY = movePoint.y - prePoint.y

            when {
                leftBottom.y + deltaY - leftTop.y < minHeight -> {
                    leftBottom.y = leftTop.y + minHeight
                    rightBottom.y = leftTop.y + minHeight
                }
                // Clamps the bottom to the measured height; bottom 900 with height 1000 and deltaY
                // 150 sets it to 1000.
                leftBottom.y + deltaY > measuredHeight -> {
                    leftBottom.y = measuredHeight.toFloat()
                    rightBottom.y = measuredHeight.toFloat()
                }
                else -> {
                    leftBottom.y += deltaY
                    rightBottom.y += deltaY
                }
            }
        }

        fun scaleByLeft(preX: Float, preY: Float, moveX: Float, moveY: Float) {
            val prePoint = PointF(preX, preY)
            val movePoint = PointF(moveX, moveY)
            // Positive when the finger moves left, which widens the box.
            val deltaX = prePoint.x - movePoint.x

            when {
                // Same order as scaleByTop: minimum width first, then the clamp at x 0, then the
                // plain move.
                rightTop.x - (leftTop.x - deltaX) < minWidth -> {
                    leftTop.x = rightTop.x - minWidth
                    leftBottom.x = rightTop.x - minWidth
                }
                leftTop.x - deltaX <= 0 -> {
                    leftTop.x = 0f
                    leftBottom.x = 0f
                }
                else -> {
                    leftTop.x -= deltaX
                    leftBottom.x -= deltaX
                }
            }
        }

        fun scaleByRight(preX: Float, preY: Float, moveX: Float, moveY: Float) {
            val prePoint = PointF(preX, preY)
            val movePoint = PointF(moveX, moveY)
            // Positive when the finger moves right.
            val deltaX = movePoint.x - prePoint.x

            when {
                rightTop.x + deltaX - leftTop.x < minWidth -> {
                    rightTop.x = leftTop.x + minWidth
                    rightBottom.x = leftTop.x + minWidth
                }
                // The right edge cannot pass the measured width; the minimum width is checked
                // before this clamp.
                rightTop.x + deltaX > measuredWidth -> {
                    rightTop.x = measuredWidth.toFloat()
                    rightBottom.x = measuredWidth.toFloat()
                }
                else -> {
                    rightTop.x += deltaX
                    rightBottom.x += deltaX
                }
            }
        }
    }
}
