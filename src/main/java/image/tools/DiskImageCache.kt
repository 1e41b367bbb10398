package image.tools

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import diskcache.DiskCache
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.BufferedOutputStream
import java.io.IOException
import java.io.OutputStream

class DiskImageCache(
    context: Context,
    uniqueName: String,
    DiskCacheSize: Int,
    compressFormat: Bitmap.CompressFormat,
    Quality: Int
) {
    var format: Bitmap.CompressFormat = compressFormat
    var quality: Int = Quality
    var cache: DiskCache? = null

    /**
     * Uses the external cache directory when media is mounted or the storage is built in, and the
     * internal cache directory otherwise.
     */
    fun getCacheFile(context: Context, UniqueName: String): File {
        val cachePath: String?
        cachePath = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
            || !Environment.isExternalStorageRemovable()
        ) context.externalCacheDir?.path else context.cacheDir.path
        return File(cachePath + File.separator + UniqueName)
    }

    /**
     * Returns the result of bitmap.compress. If the dirty file still can't be opened after the
     * retry, the bitmap is written to DiskCache.NULL_OUTPUT_STREAM instead.
     */
    @Throws(Exception::class)
    fun writeBitmap(bitmap: Bitmap, editor: DiskCache.Editor): Boolean {
        // open the editor's first value for writing
        val out: OutputStream = synchronized(editor) {
            val entry = editor.entry
            // Only the entry's current editor may write. A stale editor throws.
            if (entry.currentEditor !== editor) {
                throw IllegalStateException()
            }
            // An entry with no readable version yet gets value 0 marked as written.
            if (!entry.readable) {
                editor.written[0] = true
            }
            val dirtyFile = entry.getDirtyFile(0)
            val stream = try {
                FileOutputStream(dirtyFile)
            } catch (e: FileNotFoundException) {
                // the cache directory may be gone; recreate it and retry once
                cache?.directory?.mkdirs()
                try {
                    FileOutputStream(dirtyFile)
                } catch (e: FileNotFoundException) {
                    return@synchronized DiskCache.NULL_OUTPUT_STREAM
                }
            }
            editor.GuardedOutputStream(stream)
        }
        // use closes the buffer, which flushes the 8192-byte buffer into the guarded stream.
        return BufferedOutputStream(out, 8192).use {
            bitmap.compress(format, quality, it)
        }
    }

    init {
        try {
            cache =
                DiskCache.open(getCacheFile(context, uniqueName), 1, 1, DiskCacheSize.toLong(), false)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
