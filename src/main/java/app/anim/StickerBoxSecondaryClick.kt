/*
 * Clicking calls the sticker box listener's onMoveEnd, if set.
 */
package app.anim

import android.view.View
import com.briribex.android.velderex.screen.widget.StickerBoxView

class StickerBoxSecondaryClick(private val stickerBox: StickerBoxView) : View.OnClickListener {

    override fun onClick(v: View) {
        stickerBox.listener?.onMoveEnd()
    }

}
