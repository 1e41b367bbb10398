/*
 * ProjectPod holds one clip of a project: its source file, placement, flip, background, filter,
 * transitions and image or video timing. duration() uses the file extension to choose between the
 * image duration and the trimmed, speed-scaled video length. updateSource swaps in a new source
 * and resets the visual settings. For a video, it also renders a thumbnail strip and a first-frame
 * preview into the project cache through AppHelper, then hands off to updateTrim. updateTrim
 * re-captures the preview frame whenever the trim start changes.
 */
package com.briribex.android.velderex.model.project

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect

import androidx.annotation.Keep

import com.briribex.android.velderex.model.projectenum.Filter
import com.briribex.android.velderex.model.projectenum.Transition

import app.dialog.AppHelper

import app.text.endsWithAny

import java.io.FileOutputStream
import java.util.Locale

import kotlin.math.roundToInt
import kotlin.math.roundToLong

@Keep
data class ProjectPod(
        var title: String,
        var description: String,
        var sourcePath: String,
        var preview: String = sourcePath,
        var longPreview: String = sourcePath,

        var positionX: Int = 0,
        var positionY: Int = 0,
        var rotate: Int = 0,
        var scale: Float = 1f,

        var flipHorizontal: Boolean = false,
        var flipVertical: Boolean = false,
        var bgColor: Int? = 0,
        var bgBlur: Float? = null,
        var filter: Filter = Filter.NONE,

        var startTrans: Transition = Transition.NONE,
        var endTrans: Transition = Transition.NONE,

        var videoLength: Float? = null,
        var videoVolumeScale: Float? = null,
        var videoSpeed: Float? = null,
        var videoTrimStart: Float? = null,
        var videoTrimEnd: Float? = null,
        var videoLongPreview: String? = null,

        var imageDuration: Float? = 4f
) {

    /**
     * The extension check is a lowercase suffix match, so "CLIP.JPG" counts as an image. For a
     * video with length 10, trim 2 to 8 and speed 2, the result is (8 - 2) / 2 = 3 seconds. A
     * missing trim end falls back to videoLength, and then to 0.
     */
    fun duration(): Float {
        return if (sourcePath.toLowerCase(Locale.ROOT).endsWithAny(arrayListOf("png", "jpg", "jpeg", "bmp").also { it.add("gif") })
            || sourcePath.isEmpty()) imageDuration ?: 0f
        else ((videoTrimEnd ?: videoLength ?: 0f) - (videoTrimStart ?: 0f)) / (videoSpeed ?: 1f)
    }

    /**
     * Every call clears flips, background and filter, whatever the new source is. An image or
     * empty path also wipes all video fields and restores the 4-second image duration.
     */
    fun updateSource(projectId: String, fileName: String, videoLength: Float, scale: Float, rotate: Int, positionX: Int, positionY: Int) {
        sourcePath = fileName
        this.positionX = positionX
        this.positionY = positionY
        this.rotate = rotate
        this.scale = scale
        flipHorizontal = false
        flipVertical = false
        bgColor = 0
        bgBlur = null
        filter = Filter.NONE
        if (fileName.toLowerCase(Locale.ROOT).endsWithAny(arrayListOf("png", "jpg", "jpeg", "bmp").also { it.add("gif") })
            || fileName.isEmpty()) {
            imageDuration = 4f
            preview = fileName
            longPreview = fileName
            this.videoLength = null
            videoVolumeScale = null
            videoSpeed = null
            videoTrimStart = null
            videoTrimEnd = null
            videoLongPreview = null
        } else {
            imageDuration = 0f
            val originFile = AppHelper.getCacheFile(projectId, fileName) // origin path
            // get preview
            fun createPreview(): String {
                val fileNameTime = "${System.currentTimeMillis()}.png"
                val previewFile = AppHelper.getCacheFile(projectId, fileNameTime) // new file location

                val duration = videoLength * 1000
                val path = originFile.absolutePath
                val bitmapOriginal: Bitmap = AppHelper.videoEdit.nativeGetFrameBitmap(path, 0)

                // This is the strip width in pixels at 20 dp per second. For example, 10 s at
                // density 2 gives 10 * 20 * 2 + 0.5 = 400.5, which truncates to 400.
                val unitCount = (duration / 1000 * 20 * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

                // Each thumbnail is scaled to 150 px high, keeping the aspect ratio. A 1920x1080
                // frame becomes about 266.67 px wide.
                val widthBitmap = 150 * (bitmapOriginal.width.toFloat() / bitmapOriginal.height.toFloat())
                // With 400 / 266.67 the count rounds to 2. It is never below 1, even for very
                // short videos.
                val numOfImages = (unitCount / widthBitmap).roundToInt().let { if (it < 1) 1 else it }

                val bitmap = Bitmap.createBitmap((widthBitmap * numOfImages).roundToInt(), 150, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                // Frame 0 always fills the first slot at x = 0, and later frames start at slot 1.
                canvas.drawBitmap(bitmapOriginal,
                        Rect(0, 0, bitmapOriginal.width, bitmapOriginal.height),
                        Rect(0, 0, widthBitmap.roundToInt(), 150), null
                )
                // For 10 s and 2 images, frames are taken every 5000 ms, and each requested time
                // is clamped to the total duration. Frames that come back null are skipped,
                // leaving that slot empty.
                val offsetTime = (duration / numOfImages).toLong()
                for (position in 1..numOfImages) {
                    var bmp = AppHelper.videoEdit.nativeGetFrameBitmap(path, (position * offsetTime).let { if (it > duration) duration else it }.toLong())
                    bmp?.let {
                        canvas.drawBitmap(it,
                                Rect(0, 0, bitmapOriginal.width, bitmapOriginal.height),
                                Rect((position * widthBitmap).roundToInt(), 0, ((position + 1) * widthBitmap).roundToInt(), 150), null
                        )
                    }
                }

                // Write failures are only printed. The file name is returned anyway, so the field
                // may name a file that was never written.
                try {
                    if (previewFile.exists()) previewFile.delete()
                    previewFile.parentFile?.mkdirs()
                    previewFile.createNewFile()
                    FileOutputStream(previewFile).use { bitmap.compress(Bitmap.CompressFormat.PNG, 20, it) }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return fileNameTime

            }
            longPreview = createPreview()
            // get preview
            fun createPreviewCustomSize(): String {
                val fileNameCustomSizePreview = "${System.currentTimeMillis()}.png"
                val previewFile = AppHelper.getCacheFile(projectId, fileNameCustomSizePreview) // new file location

                val bitmap: Bitmap = AppHelper.videoEdit.nativeGetFrameBitmap(originFile.absolutePath, 0)
                try {
                    if (previewFile.exists()) previewFile.delete()
                    previewFile.parentFile?.mkdirs()
                    previewFile.createNewFile()
                    FileOutputStream(previewFile).use { bitmap.compress(Bitmap.CompressFormat.PNG, 20, it) }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return fileNameCustomSizePreview
            }
            // preview is set before the trim call. If the old videoTrimStart is null or not 0,
            // updateTrim captures frame 0 again and deletes this file.
            preview = createPreviewCustomSize()
            // videoLength must be stored before updateTrim, which resets the trim to the whole
            // clip, 0 to videoLength.
            this.videoLength = videoLength
            updateTrim(projectId, 0f, videoLength)
            videoVolumeScale = 1f
            videoSpeed = 1f
            videoLongPreview = longPreview
        }
    }

    /**
     * start and end are in seconds, and sourcePath must already name the video in the project
     * cache. Only a changed start triggers frame capture; changing only the end just stores the
     * new value.
     */
    fun updateTrim(projectId: String, start: Float, end: Float) {
        // re-capture preview if start trim position changed
        if (videoTrimStart != start) {
            val fileNameTime = "${System.currentTimeMillis()}.png"
            val originFile = AppHelper.getCacheFile(projectId, sourcePath) // origin path
            val previewFile = AppHelper.getCacheFile(projectId, fileNameTime) // new file location

            // Seconds become milliseconds, so a start of 1.5 reads the frame at 1500 ms.
            val bitmap: Bitmap = AppHelper.videoEdit.nativeGetFrameBitmap(originFile.absolutePath, (1000 * start).roundToLong())
            try {
                if (previewFile.exists()) previewFile.delete()
                previewFile.parentFile?.mkdirs()
                previewFile.createNewFile()
                FileOutputStream(previewFile).use { bitmap.compress(Bitmap.CompressFormat.PNG, 20, it) }
                // The old preview is deleted only after the new one is written. On any exception,
                // preview keeps its previous name.
                AppHelper.getCacheFile(projectId, preview).delete()
                preview = fileNameTime
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The trim values are stored even when capturing the preview failed.
        videoTrimStart = start
        videoTrimEnd = end
    }
}
