/*
 * Runs a QueueLinearFloodFiller flood fill on its own thread, starting at the given point with
 * targetColor and newColor.
 */
package com.briribex.kdanbrushlib.utils

import android.graphics.Bitmap
import android.graphics.Point

class FloodFillThread(
    private val bitmap: Bitmap,
    private val point: Point,
    private val targetColor: Int,
    private val newColor: Int
) : Thread() {
    /**
     * The fill runs on a new thread only when start() is called; calling run() directly executes
     * it on the caller's thread.
     */
    override fun run() {
        val filler = QueueLinearFloodFiller(bitmap, targetColor, newColor)
        filler.floodFill(point.x, point.y)
    }
}
