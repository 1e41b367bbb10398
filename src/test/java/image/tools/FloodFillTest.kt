/*
 * These tests check that FloodFillThread recolours, in red, the region connected to its start
 * pixel that has that pixel's colour, and that the fill stops at a closed black outline.
 * Robolectric's native graphics mode backs Bitmap with real pixels, so getPixel returns what the
 * fill wrote. One test starts inside the square. The other starts outside it, where the fill must
 * go round the square to reach all four picture edges.
 */
package image.tools

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FloodFillTest {
    /** A 20 x 20 transparent picture with a closed black square outline from 5 to 14. */
    private fun outlined(): Bitmap {
        val bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)
        for (i in 5..14) {
            bitmap.setPixel(i, 5, Color.BLACK)
            bitmap.setPixel(i, 14, Color.BLACK)
            bitmap.setPixel(5, i, Color.BLACK)
            bitmap.setPixel(14, i, Color.BLACK)
        }
        return bitmap
    }

    /**
     * The start pixel's current colour is passed as the colour to replace, so here the fill
     * spreads over transparent pixels. run() is called directly, so the fill runs on the test
     * thread before the assertions read the bitmap.
     */
    private fun fill(bitmap: Bitmap, x: Int, y: Int) =
        FloodFillThread(bitmap, Point(x, y), bitmap.getPixel(x, y), Color.RED).run()

    @Test
    fun fillStaysInsideTheOutline() {
        val bitmap = outlined()
        fill(bitmap, 9, 9)
        assertEquals(Color.RED, bitmap.getPixel(6, 6))
        assertEquals(Color.RED, bitmap.getPixel(13, 13))
        // (5,9) lies on the left edge and (14,14) is a corner, so outline pixels must keep their
        // black.
        assertEquals(Color.BLACK, bitmap.getPixel(5, 9))
        assertEquals(Color.BLACK, bitmap.getPixel(14, 14))
        // (4,9) is just outside the left edge, so it stays transparent only if the fill did not
        // cross the outline.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(4, 9))
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(0, 0))
    }

    @Test
    fun fillFromOutsideReachesEveryEdgeButNotTheInside() {
        val bitmap = outlined()
        fill(bitmap, 0, 0)
        for (i in 0..19) {
            assertEquals(Color.RED, bitmap.getPixel(i, 0))
            assertEquals(Color.RED, bitmap.getPixel(0, i))
            assertEquals(Color.RED, bitmap.getPixel(i, 19))
            assertEquals(Color.RED, bitmap.getPixel(19, i))
        }
        // (9,9) is enclosed by the outline, so a fill from the corner at (0,0) must not reach it.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(9, 9))
        assertEquals(Color.BLACK, bitmap.getPixel(5, 5))
    }
}
