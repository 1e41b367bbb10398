/*
 * Loops the sticker box's animation and undoes its visual effects when it is cancelled. Each end
 * restarts stickerBox.animations. A cancel detaches its listeners, drops it, and puts the layout's
 * translation, scale, rotation and alpha back to identity.
 */
package app.anim

import android.animation.Animator
import androidx.constraintlayout.widget.ConstraintLayout
import com.briribex.android.velderex.screen.widget.StickerBoxView

class StickerAnimationResetListener(
    private val stickerBox: StickerBoxView,
    animations: ArrayList<*>,
    private val layout: ConstraintLayout
) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animator: Animator) {}

    override fun onAnimationEnd(animator: Animator) {
        // Restarting here makes the animation repeat until it is cancelled or cleared.
        stickerBox.animations?.start()
    }

    override fun onAnimationCancel(animator: Animator) {
        stickerBox.animations?.removeAllListeners()
        // Android calls onAnimationEnd after onAnimationCancel. Nulling the field here stops that
        // end callback from restarting the animation.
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
