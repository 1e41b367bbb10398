/*
 * Draws a progress ring: a full oval in emptyColor, then an arc in coverColor that starts at the
 * top and runs clockwise over 360 * percent degrees, so percent runs from 0 to 1. onLayout records
 * the box inside the padding that onDraw draws into. The color and percent setters call
 * invalidate, so each change repaints the view.
 */
package com.briribex.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

class PercentageCircleView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    var paint: Paint = Paint()
    var emptyColor: Int = Color.LTGRAY
        set(value) {
            field = value
            invalidate()
        }
    var coverColor: Int = 0xFF0077FD.toInt()
        set(value) {
            field = value
            invalidate()
        }
    var contentWidth: Int = 0
    var contentHeight: Int = 0
    var offsetX: Float = 0f
    var offsetY: Float = 0f
    var percent: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    init {
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        paint.strokeWidth = 8f
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // Before the first layout both sizes are 0, so nothing is drawn.
        if (contentWidth == 0 || contentHeight == 0) {
            return
        }

        val radius: Int = min(contentWidth, contentHeight) / 2

        paint.color = emptyColor
        canvas.drawOval(RectF(offsetX, offsetY, offsetX + contentWidth, offsetY + contentHeight), paint)
        paint.color = coverColor
        // -90 degrees is twelve o'clock; a percent of 0.25 sweeps 90 degrees, to three o'clock.
        canvas.drawArc(RectF(offsetX, offsetY, offsetX + contentWidth, offsetY + contentHeight), -90f, 360 * percent, false, paint)
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // For example, a view 200 px wide with 10 px of padding on each side gives 180.
        contentWidth = right - left - paddingLeft - paddingRight
        contentHeight = bottom - top - paddingBottom - paddingTop
        offsetX = paddingLeft.toFloat()
        offsetY = paddingTop.toFloat()
    }
}
