/*
 * Animates a marching-ants outline. On each animator frame, the dashed paint's phase is set to the
 * animated value times five, and then the freehand view is redrawn.
 */
package app.imagecrop.touch

import android.animation.ValueAnimator
import android.graphics.DashPathEffect
import com.briribex.android.velderex.screen.editor.imagecrop.ScissorFreehandView

class ScissorFreehandDashListener(
    private val freehandView: ScissorFreehandView
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        val dashedPhase = animator.animatedValue as Float

        freehandView.dashedPaint.pathEffect = DashPathEffect(ScissorFreehandView.DASH_INTERVALS, dashedPhase * 5)

        freehandView.invalidate()
    }
}
