/*
 * Keeps a per-key undo/redo history of canvas bitmaps in a size-bounded disk image cache, storing
 * each snapshot under "<key>_<index>". addBitmapToUndoRedoCache copies the pixels on the calling
 * thread, then writes them from a serial background task that advances both index maps. undo and
 * redo move only the current index and return the neighbouring snapshot. The index maps are shared
 * between that task and callers under the instance lock, and each change notifies refresher.
 */
package com.briribex.kdanbrushlib.manager

import android.content.Context
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Environment
import android.os.StatFs
import com.briribex.kdanbrushlib.utils.DiskLruImageCache
import java.io.File

/**
 * Disk-backed snapshot history of a canvas, one history per key. currentIndexes holds the step
 * shown for each key and maxIndexes its newest step; refresher hears every change.
 */
class UndoRedoManager(
    context: Context,
    uniqueName: String,
    var refresher: UndoRedoListener? = null
)  {
    interface UndoRedoListener {
        fun onUndoRedoChanged()
    }

    /**
     * Pixel buffer reused between calls and reallocated only when the bitmap's pixel count
     * changes.
     */
    private var bitmapPixels: IntArray? = null

    val currentIndexes = HashMap<String, Int>()
    val maxIndexes = HashMap<String, Int>()

    var currentKey: String = ""
    internal var diskLruImageCache: DiskLruImageCache? = null

    private val DISK_CACHE_SIZE = 1024 * 1024 * 100 // 100MB
    private val DISK_CACHE_SMALL_SIZE = 1024 * 1024 * 3 // 3MB

    fun setUndoRedoListener(listener: UndoRedoListener?) {
        this.refresher = listener
    }

    fun addBitmapToUndoRedoCache(bitmap: Bitmap) {
        addBitmapToUndoRedoCache(currentKey, bitmap)
    }

    fun addBitmapToUndoRedoCache(keyPrefix: String, bitmap: Bitmap) {
        val width = bitmap.width
        val height = bitmap.height

        var pixels = bitmapPixels
        if (pixels == null || pixels.size != width * height) {
            pixels = IntArray(width * height)
            bitmapPixels = pixels
        }
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        // The queued task gets its own copy, so a later call can refill the shared buffer without
        // altering pixels still waiting to be written.
        val snapshot = pixels.copyOf()

        object : AsyncTask<Void?, Void?, Void?>() {

            override fun doInBackground(vararg voids: Void?): Void? {
                // A key's first snapshot gets index 0; later ones go one past the step currently
                // shown, so adding after an undo starts a new branch from there.
                val index = synchronized(this@UndoRedoManager) { (currentIndexes[keyPrefix]?.plus(1)) ?: 0 }
                val key: String = getKey(keyPrefix, index)
                // The new image is compared with the step currently shown, not the newest one; at
                // index 0 the lookup of "_-1" finds nothing and sameAs(null) is false, so the
                // first snapshot is kept.
                val cacheBitmap = Bitmap.createBitmap(snapshot, width, height, Bitmap.Config.ARGB_8888)
                // Don't save the same image
                if (cacheBitmap.sameAs(loadBitmap(keyPrefix, index - 1))) {
                    return null
                }
                synchronized(this@UndoRedoManager) {
                    currentIndexes[keyPrefix] = index
                    // The newest step is reset to this index, so after an undo the old redo steps
                    // become unreachable: at step 5 of max 7, an add makes both indexes 6.
                    maxIndexes[keyPrefix] = index
                }

                diskLruImageCache?.put(key, cacheBitmap)
                refresh()
                return null
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR)
    }

    @Synchronized
    @JvmOverloads
    fun canUndo(keyPrefix: String = this.currentKey): Boolean {
        val currentIndex = currentIndexes[keyPrefix] ?: return false
        // The previous snapshot must still be on disk, because the LRU cache may have evicted it.
        return hasCacheBitmap(keyPrefix, currentIndex - 1)
    }

    @Synchronized
    @JvmOverloads
    fun canRedo(keyPrefix: String = this.currentKey): Boolean {
        val currentIndex = currentIndexes[keyPrefix] ?: return false
        var hasRedos = false
        maxIndexes[keyPrefix]?.let {
            if (currentIndex < it) {
                // Redo needs both a newer step in the maps and its snapshot still present in the
                // cache.
                hasRedos = hasCacheBitmap(keyPrefix, currentIndex + 1)
            }
        }
        return hasRedos
    }

    @Synchronized
    fun undo(): Bitmap? {
        val currentIndex = currentIndexes[currentKey] ?: return null
        val cacheBitmap = loadBitmap(currentKey, currentIndex - 1) ?: return null
        currentIndexes[currentKey] = currentIndex - 1
        refresh()
        return cacheBitmap
    }

    @Synchronized
    fun redo(): Bitmap? {
        val currentIndex = currentIndexes[currentKey] ?: return null
        val cacheSize = maxIndexes[currentKey] ?: return null
        // Redo stops at the newest step even if entries with higher indexes from an abandoned
        // branch remain on disk.
        if (currentIndex >= cacheSize) return null
        val cacheBitmap =
            loadBitmap(currentKey, currentIndex + 1) ?: return null
        currentIndexes[currentKey] = currentIndex + 1
        refresh()
        return cacheBitmap
    }

    @Synchronized
    fun hasUndoRedoCache(keyPrefix: String): Boolean =
        currentIndexes[keyPrefix] != null &&
                (canUndo(keyPrefix) || canRedo(keyPrefix))

    fun refresh() {
        refresher?.onUndoRedoChanged()
    }

    @Synchronized
    fun resetUndoRedo() {
        diskLruImageCache?.clearCache()
        // Both maps are emptied, so every key behaves as new and its next snapshot starts again at
        // index 0.
        currentIndexes.clear()
        maxIndexes.clear()
    }

    private fun getKey(keyPrefix: String, index: Int): String = "${keyPrefix}_$index"

    fun loadBitmap(keyPrefix: String, index: Int): Bitmap? =
        diskLruImageCache?.getBitmap(getKey(keyPrefix, index), false)

    private fun hasCacheBitmap(keyPrefix: String, index: Int): Boolean =
        diskLruImageCache?.containsKey(getKey(keyPrefix, index)) ?: false

    private fun getFreeSize(): Long {
        val path: File = Environment.getDataDirectory()
        val stat = StatFs(path.absolutePath)
        val blockSize: Long = stat.blockSize.toLong()
        val freeBlocks: Long = stat.freeBlocks.toLong()
        // Free bytes on the data partition, found as the free block count times the block size.
        return freeBlocks * blockSize
    }

    init {
        if (diskLruImageCache == null) {
            val size = getFreeSize()
            // The cache gets half the free space, clamped to 3–100 MB; for example, 10 MB free
            // gives 5 MB, and 1 GB free gives 100 MB.
            val memoryCacheMaxSize = (size * 0.5f).toInt()
                .coerceIn(DISK_CACHE_SMALL_SIZE, DISK_CACHE_SIZE)
            diskLruImageCache = DiskLruImageCache(context, uniqueName, memoryCacheMaxSize, Bitmap.CompressFormat.PNG, 100)
        }
    }

    companion object {
        /**
         * Get a [UndoRedoManager] instance with unique DiskCache name. Suggest set the name
         * like "Note title + Page Index"
         */
        fun create(context: Context, uniqueName: String): UndoRedoManager {
            return UndoRedoManager(context, uniqueName)
        }
    }
}
