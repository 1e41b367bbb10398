package com.briribex.kdanbrushlib.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import kotlin.math.roundToInt

object BitmapUtils {

    /**
     * Copies the pixels through a memory-mapped temp file in the cache directory into a new
     * mutable bitmap. The source bitmap is recycled.
     */
    fun convertImmutableBitmapIntoMutable(context: Context, bitmap: Bitmap): Bitmap {
        // Every call uses this same cache file, overwriting what an earlier call left there.
        val path = context.cacheDir.absolutePath + "/temp.txt"
        val file = File(path)
        file.parentFile.mkdirs()
        val accessFile = RandomAccessFile(file, "rw")
        try {
            val width = bitmap.width
            val height = bitmap.height
            val config = bitmap.config ?: Bitmap.Config.ARGB_8888
            // The mapping holds the source's byte count, matching a new bitmap of the same config.
            // For example, a 100x50 ARGB_8888 bitmap maps 20,000 bytes.
            val buffer = accessFile.channel.map(FileChannel.MapMode.READ_WRITE, 0, bitmap.byteCount.toLong())
            bitmap.copyPixelsToBuffer(buffer)
            // The pixels are now in the mapped file, so the source is recycled before the copy is
            // allocated. Callers must not use the passed bitmap afterwards.
            bitmap.recycle()
            val newImmutableBitmap = Bitmap.createBitmap(width, height, config)
            // copyPixelsToBuffer advanced the position, so rewind to read from the first pixel.
            buffer.position(0)
            newImmutableBitmap.copyPixelsFromBuffer(buffer)
            return newImmutableBitmap
        } finally {
            accessFile.channel.close()
            accessFile.close()
        }
    }

    /**
     * This function draws the image in the center of a new bitmap with the size of the canvas.
     */
    fun getCenterBitmap(
        bitmap: Bitmap,
        canvasWidth: Int,
        canvasHeight: Int
    ): Bitmap {
        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height
        val newBitamp =
            Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitamp)
        // The offsets go negative when the bitmap is larger than the canvas, so both edges are
        // clipped evenly. A 200-wide bitmap on a 100-wide canvas is drawn at x = -50.
        canvas.drawBitmap(
            bitmap,
            (canvasWidth - bitmapWidth) / 2.0f,
            (canvasHeight - bitmapHeight) / 2.0f,
            null
        )
        return newBitamp
    }


    /**
     * Resizes the image according to the width and height of the canvas, and rendered the resized bitmap to a new bitmap with the same size of canvas.
     * This function will make sure the bitmap fill full of the canvas. If the ratio is different, the bitmap will lose some parts on one side.
     */
    fun getCenterCropBitmap(
        bitmap: Bitmap,
        canvasWidth: Int,
        canvasHeight: Int
    ): Bitmap {
        // The larger ratio makes both sides cover the canvas. A 100x200 bitmap on a 300x300 canvas
        // gets scale 3, becomes 300x600, and loses 150 rows at the top and bottom.
        val scale: Double =
            Math.max(canvasWidth / bitmap.width.toDouble(), canvasHeight / bitmap.height.toDouble())
        // This is reached only when both ratios are zero or negative. The bitmap is then drawn
        // unscaled.
        if (scale <= 0) {
            return getCenterBitmap(bitmap, canvasWidth, canvasHeight)
        }
        val resizedBitmapsWidth =
            (scale * bitmap.width).roundToInt()
        val resizedBitmapHeight = (scale * bitmap.height).roundToInt()
        val scaleedBitmap = Bitmap.createScaledBitmap(
            bitmap,
            resizedBitmapsWidth,
            resizedBitmapHeight,
            true
        )
        val newBitamp =
            Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitamp)
        canvas.drawBitmap(
            scaleedBitmap,
            (canvasWidth - resizedBitmapsWidth) / 2.0f,
            (canvasHeight - resizedBitmapHeight) / 2.0f,
            null
        )
        return newBitamp
    }

    /**
     * Resizes the image according to the width and height of the canvas, and rendered the resized bitmap to a new bitmap with the same size of canvas.
     * This function will make sure the whole bitmap fits inside the canvas. If the ratio is different, the bitmap will fill partial canvas.
     */
    fun getFitCenterBitmap(
        bitmap: Bitmap,
        canvasWidth: Int,
        canvasHeight: Int
    ): Bitmap {
        // The smaller ratio keeps the whole bitmap inside. A 100x200 bitmap on a 300x300 canvas
        // gets 1.5, becomes 150x300, and leaves 75 transparent columns on each side.
        val scale: Double =
            Math.min(canvasWidth / bitmap.width.toDouble(), canvasHeight / bitmap.height.toDouble())
        val resizedBitmapsWidth =
            (scale * bitmap.width).roundToInt()
        val resizedBitmapHeight = (scale * bitmap.height).roundToInt()
        val scaleedBitmap = Bitmap.createScaledBitmap(
            bitmap,
            resizedBitmapsWidth,
            resizedBitmapHeight,
            true
        )
        val newBitamp =
            Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitamp)
        canvas.drawBitmap(
            scaleedBitmap,
            (canvasWidth - resizedBitmapsWidth) / 2.0f,
            (canvasHeight - resizedBitmapHeight) / 2.0f,
            null
        )
        return newBitamp
    }

    /**
     * Scales the image to the width and height of the canvas.
     * This function makes sure the image always fill full of the canvas. Therefore, the aspect ratio of original bitmap may
     * be destroyed if the dimension of the canvas and bitmap do not have same ratio.
     */
    fun getFitXYBitmap(
        bitmap: Bitmap,
        canvasWidth: Int,
        canvasHeight: Int
    ): Bitmap {
        return Bitmap.createScaledBitmap(bitmap, canvasWidth, canvasHeight, true)
    }
}
