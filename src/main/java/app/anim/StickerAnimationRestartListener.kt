/*
 * Restarts stickerBox.animations whenever it ends, so it plays in a loop. On cancel it removes the
 * animation's listeners and clears it. It then resets the layout's translation, scale, rotation
 * and alpha to their defaults.
 */
package app.anim

import android.animation.Animator
import androidx.constraintlayout.widget.ConstraintLayout
import com.briribex.android.velderex.screen.widget.StickerBoxView

class StickerAnimationRestartListener(
    private val stickerBox: StickerBoxView,
    private val layout: ConstraintLayout,
    animations: ArrayList<*>
) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animator: Animator) {}

    /**
     * Restarting on end loops the animation until cancellation clears it.
     */
    override fun onAnimationEnd(animator: Animator) {
        stickerBox.animations?.start()
    }

    override fun onAnimationCancel(animator: Animator) {
        stickerBox.animations?.removeAllListeners()
        // A cancel is followed by an end callback, and with the field null that callback starts
        // nothing.
        stickerBox.animations = null
        layout.translationX = 0f
        layout.translationY = 0f
        layout.scaleX = 1f
        layout.scaleY = 1f
        layout.rotation = 0f
        layout.rotationX = 0f
        layout.rotationY = 0f
        layout.alpha = 1f
    }

    override fun onAnimationStart(animator: Animator) {}
}
