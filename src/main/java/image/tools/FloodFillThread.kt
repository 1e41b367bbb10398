/*
 * Runs a FloodFill from the seed point on a separate thread, passing seedColor as the color to
 * match.
 */
package image.tools

import android.graphics.Bitmap
import android.graphics.Point

class FloodFillThread(
    val bitmap: Bitmap,
    val seed: Point,
    val seedColor: Int,
    val fillColor: Int
) :
    Thread() {
    override fun run() {
        val ff = FloodFill(bitmap, seedColor, fillColor)
        ff.floodFill(seed.x, seed.y)
    }
}
