/*
 * Copies bundled sticker assets into device storage once, then scans the theme and custom sticker
 * folders into lists of StickerOption that are published through LiveData. The constructor seeds
 * the folders and then loads both lists. refresh and each save method run the loaders again, so
 * observers receive the new state. Theme folders that hold a Gif subfolder pair thumbnails with
 * gifs by sorted position, while other folders and custom stickers use the same file for both
 * paths. Both save paths run on the IO dispatcher: one trims transparent borders from a bitmap,
 * the other copies a content Uri into the custom folder.
 */
package com.briribex.android.velderex.screen.editor.sticker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.briribex.android.velderex.Config
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.MimeTypeUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class LocalStickerRepository(private val context: Context) {

    // 用 GroupTitle 做 key，存檔用 absPath(thumb, gif)
    data class StickerOption(val thumbAbsPath: String, val fileAbsPath: String)

    /**
     * Keys are theme folder names. loadThemeStickers replaces the whole map rather than editing
     * it, so a caller holding an earlier reference keeps the old contents.
     */
    var stickersByTheme: MutableMap<String, ArrayList<StickerOption>> =
        mutableMapOf()
        private set

    /**
     * Starts with the empty map created above. Later values arrive through postValue, so observers
     * receive them asynchronously on the main thread.
     */
    val stickersByThemeData = MutableLiveData(stickersByTheme)

    private var customStickers: ArrayList<StickerOption> = arrayListOf()

    /**
     * Same pattern as stickersByThemeData. Each reload posts a new list instead of changing the
     * one posted before.
     */
    val customStickersData = MutableLiveData(customStickers)

    init {
        /**
         * store Asset data to device
         */
        val assets = context.assets
        try {
            // A theme folder that already exists is skipped entirely, so its assets are copied
            // only when the folder is first created. A folder left half-copied is not filled in on
            // later runs.
            for (folder in arrayOf("celebration", "england")) {
                val dir = File(Config.stickersDir, folder)
                if (!dir.exists()) {
                    dir.mkdirs()
                } else {
                    continue
                }

                // Names may carry a Gif/ or Thumbnail/ prefix, which is why the destination's
                // parent directory is created below before writing.
                listAssetFiles(folder).forEach { name ->
                    var inputStream: InputStream? = null
                    var outputStream: FileOutputStream? = null

                    try {
                        inputStream = assets.open("$folder/$name")

                        val destFile = File(dir, name)
                        if (destFile.parentFile?.exists() == false) {
                            destFile.parentFile?.mkdirs()
                        }

                        outputStream = FileOutputStream(destFile)
                        inputStream.copyTo(outputStream)
                    } catch (e: IOException) {
                        // A failed file is logged and skipped, and the rest of the folder still
                        // copies. Both streams are closed separately so one failing close does not
                        // stop the other.
                        Log.e("StickerCustomViewModel", "Failed to copy asset file: $name", e)
                    } finally {
                        try {
                            inputStream?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        try {
                            outputStream?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        } catch (ioException: IOException) {
            Log.e("StickerCustomViewModel", "Failed to get asset file list.", ioException)
        }

        // Loading runs after the copy so the freshly written assets are included.
        loadThemeStickers()
        loadCustomStickers()
    }

    /**
     * Rereads the theme and custom stickers from disk, after a pack is unzipped or a file deleted.
     */
    fun refresh() {
        loadThemeStickers()
        loadCustomStickers()
    }

    /**
     * Returns paths relative to the asset folder. A folder containing Gif yields entries such as
     * "Gif/a.gif" and "Thumbnail/a.png", and only those two subfolders are read. Any other folder
     * yields its plain entry names.
     */
    private fun listAssetFiles(path: String): Array<String> {
        val subDirs = arrayListOf<String>()
        context.assets.list(path)?.let { files ->
            if (files.contains("Gif")) {
                context.assets.list("$path/Gif")?.forEach {
                    subDirs.add("Gif/$it")
                }

                context.assets.list("$path/Thumbnail")?.forEach {
                    subDirs.add("Thumbnail/$it")
                }
            } else {
                subDirs.addAll(files.toList())
            }
        }

        return subDirs.toTypedArray()
    }

    private fun loadCustomStickers() {
        // Each file in the custom folder becomes one option with the same path as thumbnail and
        // file. A missing or unreadable folder gives an empty list.
        customStickers =
            Config.customStickersDir.listFiles()?.toList()?.map {
                StickerOption(
                    thumbAbsPath = it.absolutePath,
                    fileAbsPath = it.absolutePath
                )
            }?.let { ArrayList(it) } ?: arrayListOf()
        customStickersData.postValue(customStickers)
    }

    // 與上相似，兩兩排序成組
    private fun loadThemeStickers() {
        // Each theme folder becomes one group. A missing or unreadable stickers directory gives an
        // empty map.
        stickersByTheme =
            Config.stickersDir.listFiles()?.toList()?.let { themeDirs ->
                // listFiles() and list() are paired result
                val themeNames = Config.stickersDir.list()?.toList() ?: arrayListOf()
                var index = 0
                val groups = mutableMapOf<String, ArrayList<StickerOption>>()
                for (themeDir in themeDirs) {
                    val themeImages = arrayListOf<StickerOption>()
                    // The group name is taken from list() at the same position as the File from
                    // listFiles(), relying on both calls returning entries in the same order.
                    val groupName = themeNames[index]
                    val subList = themeDir.list()?.toList().orEmpty()
                    if (subList.contains("Gif")) {
                        val gifArray =
                            File(
                                themeDir,
                                "Gif",
                            ).listFiles()?.sortedArray() ?: emptyArray()
                        val thumbArray =
                            File(
                                themeDir,
                                "Thumbnail",
                            ).listFiles()?.sortedArray() ?: emptyArray()
                        // Thumbnails and gifs are paired by position after sorting. For example,
                        // Thumbnail [a.png, b.png] with Gif [a.gif] gives one option (a.png,
                        // a.gif). Thumbnails beyond the gif count are dropped, and gifs beyond the
                        // thumbnail count are never reached.
                        for (i in thumbArray.indices) {
                            val thumbFile = thumbArray[i]
                            val gifFile = gifArray.getOrNull(i)
                            if (gifFile != null) {
                                themeImages.add(
                                    StickerOption(
                                        thumbFile.absolutePath,
                                        gifFile.absolutePath,
                                    ),
                                )
                            }
                        }
                    } else {
                        // Folders without Gif list their files directly, sorted, each used as both
                        // thumbnail and file.
                        themeDir.listFiles()?.sortedArray()?.forEach { file ->
                            themeImages.add(
                                StickerOption(
                                    file.absolutePath,
                                    file.absolutePath,
                                ),
                            )
                        }
                    }
                    groups[groupName] = themeImages
                    index++
                }
                groups
            } ?: mutableMapOf()
        stickersByThemeData.postValue(stickersByTheme)
    }

    suspend fun saveCustomSticker(bitmap: Bitmap): File =
        withContext(Dispatchers.IO) {
            // clear unnecessary pixels
            val width = bitmap.width
            val height = bitmap.height
            // Holds one ARGB int per pixel, filled row by row by getPixels, so pixel (x, y) is at
            // index y * width + x.
            val pixels = IntArray(width * height)

            // Checks whether row y is entirely transparent (value 0). isTopBottomEdgeEmpty does
            // the same for column x.
            fun isLeftRightEdgeEmpty(row: Int): Boolean =
                (0 until width).all { x ->
                    pixels[row * width + x] == Color.TRANSPARENT
                }
            fun isTopBottomEdgeEmpty(col: Int): Boolean =
                (0 until height).all { y ->
                    pixels[y * width + col] == Color.TRANSPARENT
                }

            bitmap.getPixels(pixels, 0, width, 0, 0, width, height)

            // Each loop keeps the first non-empty row or column seen from its side, so bounds are
            // inclusive. For example, a 10x10 image opaque only in rows 2 to 4 and columns 3 to 6
            // gives left 3, top 2, right 6, bottom 4. If every pixel is transparent, no field is
            // set, all stay 0, and the crop is the single top-left pixel.
            val rect =
                with(Rect()) {
                    // Trim the top edge
                    for (y in 0 until height) {
                        if (!isLeftRightEdgeEmpty(y)) {
                            top = y
                            break
                        }
                    }
                    // Trim the bottom edge
                    for (y in (height - 1) downTo 0) {
                        if (!isLeftRightEdgeEmpty(y)) {
                            bottom = y
                            break
                        }
                    }
                    // Trim the left edge
                    for (x in 0 until width) {
                        if (!isTopBottomEdgeEmpty(x)) {
                            left = x
                            break
                        }
                    }
                    // Trim the right edge
                    for (x in (width - 1) downTo 0) {
                        if (!isTopBottomEdgeEmpty(x)) {
                            right = x
                            break
                        }
                    }
                    this
                }

            // Shadows the parameter. One is added to width and height because right and bottom are
            // inclusive: in the example above this gives 4 by 3.
            val bitmap =
                Bitmap.createBitmap(
                    bitmap,
                    rect.left,
                    rect.top,
                    rect.right - rect.left + 1,
                    rect.bottom - rect.top + 1,
                )

            // Named by the current millisecond time. An existing file with the same name is
            // deleted and recreated.
            val name = "${System.currentTimeMillis()}.png"
            val file = File(Config.customStickersDir, name)
            try {
                if (file.exists()) {
                    file.delete()
                }
                file.parentFile?.mkdirs()
                file.createNewFile()
                file.outputStream().use { out ->
                    bitmap.compress(
                        Bitmap.CompressFormat.PNG,
                        100,
                        out,
                    )
                }
            } catch (e: Exception) {
                // Errors are only printed. The File is still returned and the list still reloads,
                // whether or not the PNG was written.
                e.printStackTrace()
            }

            loadCustomStickers()

            return@withContext file
        }

    suspend fun saveCustomSticker(
        uri: Uri,
        mimeType: String
    ) {
        withContext(Dispatchers.IO) {
            val newFile = File(
                Config.customStickersDir,
                "${System.currentTimeMillis()}.${MimeTypeUtils.extensionOf(mimeType)}"
            )

            if (!newFile.exists()) {
                newFile.parentFile?.mkdirs()
            }

            try {
                // If openInputStream returns null, nothing is copied and no file is created, but
                // the list still reloads.
                context.contentResolver.openInputStream(uri)?.use { input ->
                    FileOutputStream(newFile).use { output -> input.copyTo(output) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // On failure the partial file is removed and the reload is skipped.
                newFile.delete()
                return@withContext
            }

            loadCustomStickers()
        }
    }
}
