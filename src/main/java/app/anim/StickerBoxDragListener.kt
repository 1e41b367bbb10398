/*
 * Moves a StickerBoxView with one finger. On down it stops any running animation and stores the
 * box position and raw touch point on the view. Moves place the box at start plus finger travel,
 * clamped to the parent size the view reports. On up it reports the content's top-left corner
 * through onMove.
 */
package app.anim

import android.view.MotionEvent
import android.view.View
import com.briribex.android.velderex.screen.widget.StickerBoxView

class StickerBoxDragListener(private val stickerBox: StickerBoxView) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // The running animation is cancelled first so it does not keep changing the box
                // during the drag.
                stickerBox.animations?.cancel()
                stickerBox.initialX = stickerBox.x
                stickerBox.initialY = stickerBox.y
                stickerBox.touchDownX = event.rawX
                stickerBox.touchDownY = event.rawY
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                // The new position is the start position plus the raw travel. For example, x 40
                // with a down at raw 200 and a move to 260 gives 100.
                var finalX = event.rawX + stickerBox.initialX - stickerBox.touchDownX
                var finalY = event.rawY + stickerBox.initialY - stickerBox.touchDownY
                val parentWidth = stickerBox.parentWidth
                val parentHeight = stickerBox.parentHeight
                // The upper bound keeps the whole box, padding included, inside parentWidth and
                // parentHeight.
                val maxX = (parentWidth) - stickerBox.width
                val maxY = (parentHeight) - stickerBox.height

                when {
                    finalX < 0 -> finalX = 0f
                    finalX > maxX -> finalX = maxX.toFloat()
                }
                stickerBox.x = finalX

                when {
                    finalY < 0 -> finalY = 0f
                    finalY > maxY -> finalY = maxY.toFloat()
                }
                stickerBox.y = finalY
                return true
            }

            MotionEvent.ACTION_UP -> {
                val pad = stickerBox.padding
                // The padding is added so the reported point is the content corner, not the outer
                // box corner.
                stickerBox.listener?.onMove(stickerBox.x + pad, stickerBox.y + pad)
            }

            else -> return false

        }
        return true
    }
}
