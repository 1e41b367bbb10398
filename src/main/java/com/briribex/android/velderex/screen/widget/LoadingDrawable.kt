/*
 * Draws a white filled circle or square whose size pulses under a repeating ValueAnimator. The
 * drawable is its own update listener: each animation frame stores the new radius and calls
 * invalidateSelf, which asks its host to redraw. Visibility changes through setVisible start or
 * stop the animation.
 */
package com.briribex.android.velderex.screen.widget

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class LoadingDrawable(private val shape: Shape) : Drawable(),
    ValueAnimator.AnimatorUpdateListener {

    enum class Shape {
        Rect, Circle
    }

    private val paint: Paint
    private val animator: ValueAnimator
    private var radius = 50f

    init {
        paint = Paint()
        paint.color = Color.WHITE
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        // radius runs 20→60→20, 500 ms each way, from construction until setVisible(false)
        // cancels it; setVisible(true) starts it again. The initial 50 applies only until the
        // first update.
        animator = ValueAnimator.ofFloat(20f, 60f)
        animator.addUpdateListener(this)
        animator.duration = 500
        animator.repeatMode = ValueAnimator.REVERSE
        animator.repeatCount = ValueAnimator.INFINITE
        animator.start()
    }

    override fun draw(canvas: Canvas) {
        animator.isRunning
        // Positions use only the bounds' width and height, so the shape is centered at (width/2,
        // height/2) in canvas coordinates.
        when (shape) {
            Shape.Circle -> {
                canvas.drawCircle(bounds.width() / 2f, bounds.height() / 2f, radius, paint)
            }

            // Here radius is the side length, not half of it: with 200x200 bounds and radius 40
            // the square spans 80 to 120, while the circle would be 80 across.
            Shape.Rect -> {
                canvas.drawRect(
                    (bounds.width() - radius) / 2f,
                    (bounds.height() - radius) / 2f,
                    (bounds.width() + radius) / 2f,
                    (bounds.height() + radius) / 2f,
                    paint
                )
            }
        }
    }

    override fun onAnimationUpdate(animation: ValueAnimator?) {
        // animatedValue is a Float because the animator was built with ofFloat.
        radius = animation?.animatedValue as Float
        invalidateSelf()
    }

    override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
        val changed = super.setVisible(visible, restart)
        if (visible) {
            // The isStarted check keeps a pulse that is already running from jumping back to 20.
            if (!animator.isStarted) animator.start()
        } else {
            animator.cancel()
        }
        return changed
    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    /**
     * TRANSLUCENT because only part of the bounds is painted.
     */
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
