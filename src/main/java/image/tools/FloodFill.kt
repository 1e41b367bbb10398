/*
 * Fills the area of a bitmap that is joined to a start point and whose pixels lie near a seed
 * color, row by row. The constructor copies the bitmap into a pixel array and splits the seed
 * color into channels. floodFill fills the start row through fillSpan, and each filled run is
 * queued as a Range. Draining the queue scans the rows above and below each run for unvisited
 * matching pixels, which start new runs, and the array is then written back into the same bitmap.
 */
package image.tools

import android.graphics.Bitmap
import android.graphics.Color
import java.util.LinkedList
import java.util.Queue

class FloodFill(
    img: Bitmap,
    seed: Int,
    val fillColor: Int
) {
    var pixels: IntArray? = null
    var visited: BooleanArray? = null
    var seedColor = intArrayOf(0, 0, 0, 0)
    val tolerance = intArrayOf(100, 100, 100, 100)
    var width: Int = img.width
    var height: Int = img.height
    var pending: Queue<Range>? = null

    var bitmap: Bitmap? = null
    /**
     * Each channel, alpha included, must lie within 100 of the seed channel; with seed red 200,
     * any red from 100 to 255 passes.
     */
    fun isSimilarColor(index: Int): Boolean {
        return if (pixels != null) {
            val pixel = pixels!![index]
            val r = Color.red(pixel)
            val g = Color.green(pixel)
            val b = Color.blue(pixel)
            val a = Color.alpha(pixel)
            // each channel must lie within the tolerance around the seed color
            (seedColor[0] - tolerance[0] <= r && seedColor[0] + tolerance[0] >= r
                    && seedColor[1] - tolerance[1] <= g && seedColor[1] + tolerance[1] >= g
                    && seedColor[2] - tolerance[2] <= b && seedColor[2] + tolerance[2] >= b
                    && seedColor[3] - tolerance[3] <= a && seedColor[3] + tolerance[3] >= a)
        } else false
    }

    /**
     * Paints outward from x in both directions along row y until the row edge, a visited pixel or
     * a non-matching pixel, and marks each pixel visited. The pixel at x is painted without a
     * check, so callers test it first.
     */
    fun fillSpan(x: Int, y: Int) {
        if (pending != null && pixels != null && visited != null) {
            var count: Int

            // left of center
            var idx = width * y + x
            count = x
            while (true) {
                pixels!![idx] = fillColor
                visited!![idx] = true
                count--
                idx--
                if (count < 0 || visited!![idx] || !isSimilarColor(idx)) break
            }
            // The left loop stopped one before the last filled pixel; for example, x = 5 stopping
            // at count 2 gives startx 3.
            val startx = count + 1
            // right of center
            idx = width * y + x
            count = x
            while (true) {
                pixels!![idx] = fillColor
                visited!![idx] = true
                count++
                idx++
                if (count >= width || visited!![idx] || !isSimilarColor(idx)) break
            }
            // The right loop stopped one past the filled end, hence count - 1.
            pending!!.offer(Range(startx, count - 1, y))
        }
    }

    /**
     * A new visited array and queue are made on each call.
     */
    fun floodFill(x: Int, y: Int) {
        if (pixels != null) {
            visited = BooleanArray(pixels!!.size)
            pending = LinkedList()
        }
        if (bitmap != null && pending != null && pixels != null && visited != null) {
            var readIdx: Int
            var writeIdx: Int
            if (seedColor[0] == 0) {
                val pixel = pixels!![y * width + x]
                seedColor[0] = Color.red(pixel)
                seedColor[1] = Color.green(pixel)
                seedColor[2] = Color.blue(pixel)
                seedColor[3] = Color.alpha(pixel)
            }
            fillSpan(x, y)
            while (pending!!.size > 0) {
                val range: Range = pending!!.remove()
                // These index the pixels below and above the run's first pixel, and both advance
                // with count across the run.
                writeIdx = width * (range.y + 1) + range.startX
                readIdx = width * (range.y - 1) + range.startX
                var count = range.startX
                while (count <= range.endX) {
                    // The y > 0 and y < height - 1 guards keep the reads of neighbouring rows
                    // inside the image.
                    if (range.y > 0 && !visited!![readIdx] && isSimilarColor(readIdx)) fillSpan(
                        count,
                        range.y - 1
                    )
                    if (range.y < height - 1 && !visited!![writeIdx] && isSimilarColor(writeIdx)) fillSpan(
                        count,
                        range.y + 1
                    )
                    readIdx++
                    writeIdx++
                    count++
                }
            }
            // Writes the filled pixels into the bitmap that was passed in, which Android's
            // setPixels requires to be mutable.
            bitmap!!.setPixels(pixels, 0, width, 0, 0, width, height)
        }
    }

    inner class Range(var startX: Int, var endX: Int, var y: Int)

    /**
     * Runs after the property initializers, so width and height are already set when the pixel
     * array is sized.
     */
    init {
        pixels = IntArray(width * height)
        img.getPixels(pixels, 0, width, 0, 0, width, height)
        bitmap = img
        seedColor[0] = Color.red(seed)
        seedColor[1] = Color.green(seed)
        seedColor[2] = Color.blue(seed)
        seedColor[3] = Color.alpha(seed)
    }
}
