/*
 * Restarts the text box's held animations when an animator ends, and on cancel clears them and
 * restores the layout's identity transform and full alpha.
 */
package app.anim

import android.animation.Animator
import androidx.constraintlayout.widget.ConstraintLayout
import com.briribex.android.velderex.screen.widget.TextBoxView

class TextBoxResetAnimListener(
        private val textBox: TextBoxView, list: ArrayList<Animator>,
        private val layout: ConstraintLayout) : Animator.AnimatorListener {

    override fun onAnimationStart(animator: Animator) {
    }

    override fun onAnimationEnd(animator: Animator) {
        layout.run {
            textBox.animations?.start()
        }
    }

    override fun onAnimationCancel(animator: Animator) {
        // Every property set below belongs to layout, not textBox. Because animations is nulled
        // before the resets, an end callback arriving after this cancel finds nothing to restart.
        layout.run {
            textBox.animations?.removeAllListeners()
            textBox.animations = null
            translationX = 0f
            translationY = 0f
            scaleX = 1f
            scaleY = 1f
            rotation = 0f
            rotationX = 0f
            rotationY = 0f
            alpha = 1f
        }
    }

    override fun onAnimationRepeat(animator: Animator) {
    }
}
