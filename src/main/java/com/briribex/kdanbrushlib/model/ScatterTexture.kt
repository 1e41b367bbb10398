/*
 * Turns a touch stroke into a series of stamp placements along a path. addPoint appends
 * MotionEvent samples to a Path and re-measures it; the caller then iterates, and each next()
 * reads the point at the current path offset, rebuilds the public matrix (centre, rotate, scale,
 * scatter, then move to the point) and returns the brush bitmap to draw with that matrix. The
 * object is its own iterator, so pathOffset carries over between addPoint calls until wipe starts
 * a new stroke. Speed, fade and moving-average state is read from and written to the KdanBrush, so
 * it carries over from one stamp to the next.
 */
package com.briribex.kdanbrushlib.model

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF
import android.util.Log
import android.view.MotionEvent

import java.util.Random

/**
 * 定义: 笔刷生成器
 * 功能: 笔刷生成相关的内容
 */
class ScatterTexture constructor(private val brush: KdanBrush) :
    Iterable<Bitmap>, MutableIterator<Bitmap> {

    private var curHistorySize = 0
    private var size = 0f
    /**
     * Change in animVelocity per stamp while speed sensitivity is on; it keeps 10 until addPoint
     * sets it.
     */
    private var sizeAnimStep = 10f
    private val pathMeasure = PathMeasure()

    private val random = Random()

    private val drawingPath = Path()
    /**
     * Reset and rebuilt by every next(), so the caller must read it before calling next() again.
     */
    val matrix = Matrix()

    /**
     * Output buffers for getPosTan, reused on every stamp.
     */
    private val position: FloatArray = floatArrayOf(0f, 0f)
    private val tangent: FloatArray = floatArrayOf(0f, 0f)

    /**
     * Distance along the path where the next stamp goes; it starts at 1 and only wipe resets it.
     */
    private var pathOffset = 1

    companion object {
        private val TAG = KdanBrush::class.java.simpleName
    }

    /**
     * Returns this rather than a fresh iterator, so a new loop continues from the current
     * pathOffset instead of restarting the stroke.
     */
    override fun iterator(): MutableIterator<Bitmap> {
        return this
    }

    /**
     * Stamps only while at least one full scatter distance of path is left, e.g. length 50, offset
     * 41, distance 10 gives 9 < 10, so it stops. This uses scatterDistance.value even when that
     * setting is disabled.
     */
    override fun hasNext(): Boolean {
        return (pathMeasure.length - pathOffset) >=
                brush.scatterDistance.value
    }

    override fun next(): Bitmap {
        adjustBrush()
        matrix.reset()

        pathMeasure.getPosTan(pathOffset.toFloat(), position, tangent)

        // Matrix post-operations apply in call order: centre, rotate and scale about the origin,
        // add the scatter offset, and finally translate to the path point.
        calculateDynamicSize()
        calculateScatter()
        calculateTexture()
        calculateNextPoint()

        // The bitmap is always the brush's own; only the matrix differs from one stamp to the
        // next.
        return brush.brushBitmap
    }

    fun getLength(): Float {
        return pathMeasure.length
    }

    override fun remove() {
    }

    /**
     * 移动路径的起点
     */
    fun moveTo(x: Float, y: Float) {
        drawingPath.moveTo(x, y)
    }

    /**
     * 添加点到path中
     */
    fun addPoint(e: MotionEvent) {
        // The historical samples are appended first, then the event's current coordinates.
        val historySize = e.historySize
        for (i in 0 until historySize) {
            val p = PointF(e.getHistoricalX(i), e.getHistoricalY(i))

            if (drawingPath.isEmpty) {
                drawingPath.moveTo(p.x, p.y)
            } else {
                drawingPath.lineTo(p.x, p.y)
            }
        }
        if (drawingPath.isEmpty) {
            drawingPath.moveTo(e.x, e.y)
        } else {
            drawingPath.lineTo(e.x, e.y)
        }

        // Length before the new points, so the length they add can be found after re-measuring.
        val tempLength = pathMeasure.length
        val brush = brush
        pathMeasure.setPath(drawingPath, false)

        if (brush.brushSpeedSensitive.isEnable) {
            curHistorySize = e.historySize
            brush.animVelocity = brush.lastVelocity
            // Velocity change spread over the new length, e.g. velocity 1 to 2 over 20 added units
            // gives a step of 0.05 per stamp.
            sizeAnimStep =
                (brush.currVelocity - brush.lastVelocity) / (pathMeasure.length - tempLength)
        }
    }

    private fun calculateTexture() {
        val brush = brush

        if (!brush.opacityFade.isEnable) {
            brush.dynamicOpacity = (brush.opacity.value)
        } else {
            // Maps the speed-sensitive value into 0..1, e.g. min 0, max 100, value 50 gives 0.5.
            val snippetRate =
                ((brush.brushSpeedSensitive.value.toFloat() - brush.brushSpeedSensitive.min) / (brush.brushSpeedSensitive.max - brush.brushSpeedSensitive.min))
            // Faster strokes lower the opacity, never below 20 percent, e.g. animVelocity 1, rate
            // 0.5, opacity 200 gives 0.5 × 200 = 100.
            brush.dynamicOpacity =
                ((1 - brush.animVelocity * snippetRate).coerceAtLeast(0.2f) * brush.opacity.value).toInt()
        }
    }

    /**
     * Clears the path and offset for a new stroke; the brush's strokeLength and moving-average
     * buffer are left as they are.
     */
    fun wipe() {
        pathOffset = 1
        drawingPath.reset()
        pathMeasure.setPath(drawingPath, false)
    }

    /**
     * 计算下个点
     */
    private fun calculateNextPoint() {
        val brush = brush

        if (brush.scatterDistance.isEnable) {
            // strokeLength grows by the same step as the offset.
            pathOffset += brush.scatterDistance.value
            brush.strokeLength = brush.strokeLength + brush.scatterDistance.value
        } else {
            // With scatter distance off, stamps advance one unit at a time.
            pathOffset++
            brush.strokeLength = brush.strokeLength + 1
        }

        // Added last so that rotation and scaling happen around the bitmap centre before it moves
        // to the path point.
        matrix.postTranslate(position[0], position[1])
    }

    private fun adjustBrush() {

    }

    /**
     * 计算动态的笔刷尺寸
     */
    private fun calculateDynamicSize() {
        val brush = brush

        var scale = 1f

        // 计算尺寸衰减
        if (brush.sizeFade.isEnable) {
            // At the maximum value size fade is skipped.
            if (brush.sizeFade.value != brush.sizeFade.max) {
                val sizeFade = brush.sizeFade.value
                // Shrinks as the offset grows, clamped at 0, e.g. sizeFade 10 at offset 50 gives
                // (10 − 5) / 10 = 0.5, and at offset 100 it gives 0.
                val snippet =
                    ((sizeFade - pathOffset.toFloat() / brush.sizeFade.value) / sizeFade)
                        .coerceAtLeast(0f)
                scale *= snippet
            }
        }

        if (brush.sizeGitter.isEnable) {
            // Enlarges by a random factor in [1, 1 + value/max), e.g. value 50, max 100 gives 1 to
            // 1.5.
            scale *= 1 + random.nextFloat() * brush.sizeGitter.value / brush.sizeGitter.max
        }

        if (brush.brushSpeedSensitive.isEnable) {
            // animVelocity moves by sizeAnimStep only while it has not yet reached currVelocity in
            // the direction the velocity is changing.
            val velocityChangeUp =
                brush.currVelocity > brush.lastVelocity && brush.animVelocity < brush.currVelocity
            val velocityChangeDown =
                brush.currVelocity < brush.lastVelocity && brush.animVelocity > brush.currVelocity

            if (velocityChangeUp || velocityChangeDown) {
                brush.animVelocity = brush.animVelocity + sizeAnimStep
            }

            val snippetRate =
                ((brush.brushSpeedSensitive.value.toFloat() - brush.brushSpeedSensitive.min) / (brush.brushSpeedSensitive.max - brush.brushSpeedSensitive.min))

            // Speed shrinks the stamp, but never below 40 percent.
            scale *= (1 - brush.animVelocity * snippetRate).coerceAtLeast(0.4f)
        }

        // 零点移动到中心点
        val offset = brush.brushBitmap.width.toFloat() / 2
        // Half the width is used for both axes, which puts the centre of a square bitmap at the
        // origin.
        matrix.postTranslate(-offset, -offset)

        // 旋转
        if (brush.angleGitter.isEnable) {
            // Random angle in [0, 360 × value/max) degrees.
            val rotate = random.nextFloat() * 360 * brush.angleGitter.value / brush.angleGitter.max
            matrix.postRotate(rotate)

            Log.d(TAG, "calculateDynamicSize: offset --> $offset")
        }

        // 对尺寸计算移动平均
        scale = getMovingAvgSize(scale)

        // 缩放至指定粗细, 并计算出指定尺寸的缩放比例
        size = scale * brush.radius.value

        // 避免笔刷过细
        size =
            if (size < brush.radius.min) brush.radius.min.toFloat() else size

        // Turns the pixel size into a factor relative to the bitmap width, e.g. size 20 on a
        // 100-pixel bitmap gives 0.2.
        scale = size / brush.brushBitmap.width

        // 缩放点集合
        matrix.postScale(scale, scale)
    }

    /**
     * 计算移动平均的尺寸
     */
    private fun getMovingAvgSize(scale: Float): Float {
        val brush = brush

        // A ring buffer of avgScaleCount scales, created lazily on the brush; with initFromThin it
        // starts filled with 0 so the stroke grows in.
        val movingScaleArray = brush.movingScaleArray
        if (movingScaleArray == null) {
            // 如果初始值从细到粗, 则第一个尺寸应该从最细开始
            val tempScale = if (brush.initFromThin) 0f else scale

            brush.movingScaleArray = FloatArray(
                size = brush.avgScaleCount,
                init = { tempScale }
            )
            brush.scaleArrayIndexCounter = 0
        }

        val needMovingAvg = (brush.movingScaleArray != null)

        var resultScale = 0f
        if (needMovingAvg) {
            // Example with count 3 and initFromThin: [0,0,0] plus scale 1 gives [1,0,0] and an
            // average of 0.33, then 0.67, then 1.
            val realMovingScaleArray = brush.movingScaleArray!!

            // 充填旧值
            realMovingScaleArray[brush.scaleArrayIndexCounter] = scale

            // 往后位移
            brush.scaleArrayIndexCounter = if (brush.scaleArrayIndexCounter + 1 < realMovingScaleArray.size) {
                brush.scaleArrayIndexCounter + 1
            } else {
                0
            }

            // 计算移动平均
            resultScale = realMovingScaleArray.sum() / realMovingScaleArray.size
        }

        return resultScale
    }

    /**
     * 通过定义的方式, 计算散点的位置信息
     */
    private fun calculateScatter() {
        val brush = brush

        if (brush.scatter.isEnable) {
            // Random offset in [−value/2, value/2) on each axis, applied before the move to the
            // path point.
            val offsetX = ((random.nextFloat() - 0.5f) * brush.scatter.value)
            val offsetY = ((random.nextFloat() - 0.5f) * brush.scatter.value)

            matrix.postTranslate(offsetX, offsetY)
        }
    }
}
