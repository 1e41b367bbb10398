/*
 * A Runnable that, when run, reads the freehand view's position within its window into a local
 * array.
 */
package app.imagecrop.touch

import com.briribex.android.velderex.screen.editor.imagecrop.ScissorFreehandView

class ScissorFreehandLocator(
    private val freehandView: ScissorFreehandView
) : Runnable {

    override fun run() {
        val location = intArrayOf(0, 0)
        freehandView.getLocationInWindow(location)
    }
}
