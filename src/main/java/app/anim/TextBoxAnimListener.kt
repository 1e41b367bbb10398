/*
 * Chains the text box's animations when one ends, and on cancel drops them and returns the layout
 * to an untransformed, opaque state.
 */
package app.anim

import android.animation.Animator

import androidx.constraintlayout.widget.ConstraintLayout
import com.briribex.android.velderex.screen.widget.TextBoxView

class TextBoxAnimListener(
        private val textBox: TextBoxView, private val layout: ConstraintLayout,
        list: ArrayList<Animator>) : Animator.AnimatorListener {

    override fun onAnimationStart(animator: Animator) {
    }

    override fun onAnimationEnd(animator: Animator) {
        layout.run {
            textBox.animations?.start()
        }
    }

    override fun onAnimationCancel(animator: Animator) {
        // These resets target layout, the run receiver, not textBox. Removing listeners and
        // nulling animations first leaves any onAnimationEnd that follows with nothing to start.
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
