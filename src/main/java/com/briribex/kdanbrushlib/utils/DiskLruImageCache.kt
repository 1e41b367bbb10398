package com.briribex.kdanbrushlib.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import com.bumptech.glide.disklrucache.DiskLruCache
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Bitmaps kept on disk under string keys, one compressed file each, evicting the least recently
 * used ones past the size given.
 */
class DiskLruImageCache(
    context: Context,
    uniqueName: String,
    DiskCacheSize: Int,
    compressFormat: Bitmap.CompressFormat,
    Quality: Int
) {
    var format: Bitmap.CompressFormat = compressFormat
    var quality: Int = Quality
    var cache: DiskLruCache? = null
    private val directory: File = getCacheFile(context, uniqueName)
    private val maxSize: Long = DiskCacheSize.toLong()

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
     * Returns the result of bitmap.compress, written into the editor's first value.
     */
    @Throws(Exception::class)
    fun writeBitmap(bitmap: Bitmap, editor: DiskLruCache.Editor): Boolean {
        // use closes the buffer, which flushes the 8192-byte buffer into the file.
        return BufferedOutputStream(FileOutputStream(editor.getFile(0)), 8192).use {
            bitmap.compress(format, quality, it)
        }
    }

    /**
     * A failed write is dropped, so the key stays absent rather than holding a broken file.
     */
    fun put(key: String, bitmap: Bitmap) {
        val editor = try {
            cache?.edit(key)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } ?: return
        try {
            if (writeBitmap(bitmap, editor)) {
                editor.commit()
                cache?.flush()
            } else {
                editor.abort()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            editor.abortUnlessCommitted()
        }
    }

    /**
     * Null when the key is absent, evicted or can't be decoded. A mutable bitmap can be drawn on.
     */
    fun getBitmap(key: String, mutable: Boolean): Bitmap? {
        return try {
            val value = cache?.get(key) ?: return null
            val options = BitmapFactory.Options().apply { inMutable = mutable }
            value.getFile(0).inputStream().use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    fun containsKey(key: String): Boolean {
        return try {
            cache?.get(key) != null
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Deletes every entry and starts an empty cache in the same directory.
     */
    fun clearCache() {
        try {
            cache?.delete()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        open()
    }

    private fun open() {
        cache = try {
            DiskLruCache.open(directory, 1, 1, maxSize)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    init {
        open()
    }
}
