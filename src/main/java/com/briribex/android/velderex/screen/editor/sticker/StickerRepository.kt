/*
 * Copies the bundled sticker themes from the app assets into a local folder, then scans that
 * folder and a custom-sticker folder into lists of StickerOption that are published through
 * LiveData. The constructor copies first and scans second, so the first scan already sees freshly
 * copied themes. A custom sticker is added in one of two ways: a drawn bitmap is cropped to its
 * non-transparent area and saved as a PNG, or a media-store file is copied byte for byte. Each
 * save or delete rescans the custom folder and posts a new list. The save functions run their file
 * work on Dispatchers.IO.
 */
package com.briribex.android.velderex.screen.editor.sticker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.model.FileUtils
import com.briribex.android.velderex.model.media.MediaStoreFiles
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.commons.io.FilenameUtils

class StickerRepository (val context: Context){

    /**
     * Holds the path the picker shows and the path of the sticker itself; for plain image stickers
     * both point to the same file.
     */
    data class StickerOption(
        val thumbAbsPath:String,
        val fileAbsPath:String
    )

    private var customStickers: ArrayList<StickerOption> = ArrayList()
    /**
     * Starts with the empty list; each reload posts a new list object instead of changing the old
     * one.
     */
    val customStickersLiveData: MutableLiveData<ArrayList<StickerOption>> = MutableLiveData(customStickers)

    var localOfficialStickerSets: MutableMap<String, ArrayList<StickerOption>> = mutableMapOf()
    val localOfficialStickerSetsLiveData: MutableLiveData<MutableMap<String, ArrayList<StickerOption>>> = MutableLiveData(localOfficialStickerSets)


    /**
     * This order matters, because scanning before copying would miss themes on first launch; all
     * of it, asset I/O included, runs on the thread that constructs the repository.
     */
    init{
        copyOfficialStickersFromAssetToLocal()
        loadOfficialStickerSetsInLocal()
        loadCustomStickers()
    }

    private fun copyOfficialStickersFromAssetToLocal(){
        val assetManager = context.assets

        try {
            val themes = arrayListOf(
                "celebration",
                "england"
            )

            for (theme in themes) {
                val stickerFile = File(Config.STICKER_FOLDER, theme)
                // A theme is copied only when its folder is absent. The folder is created before
                // its files, so files that failed to copy are not retried on later launches.
                if (!stickerFile.exists()) {
                    stickerFile.mkdirs()
                    for (file in getAllPathsToCopy(theme)) {
                        var inputStream: InputStream? = null
                        var outputStream: OutputStream? = null
                        try {
                            // For example, the asset "celebration/Gif/a.gif" becomes
                            // STICKER_FOLDER/celebration/Gif/a.gif.
                            inputStream = assetManager.open("$theme/$file")
                            val outFile = File(stickerFile, file)
                            // Needed for entries such as "Gif/…" and "Thumbnail/…", whose
                            // subfolder does not exist yet.
                            if (outFile.parentFile != null && !outFile.parentFile!!.exists()) {
                                outFile.parentFile!!.mkdirs()
                            }
                            outputStream = FileOutputStream(outFile)
                            copyFile(inputStream, outputStream)
                        } catch (e: IOException) {
                            // A failed file is logged and skipped, and the loop goes on with the
                            // next one.
                            Log.e("StickerCustomViewModel", "Failed to copy asset file: $file", e)
                        } finally {
                            if (inputStream != null) {
                                try {
                                    inputStream.close()
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                }
                            }
                            if (outputStream != null) {
                                try {
                                    outputStream.close()
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: IOException) {
            Log.e("StickerCustomViewModel", "Failed to get asset file list.", e)
        }
    }

    /**
     * Returns paths relative to the theme. When the theme has a "Gif" folder, only the contents of
     * Gif and Thumbnail are listed, with that prefix, and other top-level entries are ignored.
     * Otherwise the top-level names are returned as they are, and a null listing gives an empty
     * array.
     */
    private fun getAllPathsToCopy(themeFolder:String): Array<String> {
        val filesToCopy = mutableListOf<String>()
        val assetManager = context.assets
        val filesAndFolders = assetManager.list(themeFolder)
        if(filesAndFolders != null) {
            if (filesAndFolders.contains("Gif")) {
                assetManager.list("$themeFolder/Gif")?.forEach { filesToCopy.add("Gif/$it") }
                assetManager.list("$themeFolder/Thumbnail")?.forEach { filesToCopy.add("Thumbnail/$it") }
            } else {
                filesAndFolders.forEach { filesToCopy.add(it) }
            }
        }

        return filesToCopy.toTypedArray()
    }

    /**
     * Reads up to 1024 bytes at a time and writes exactly the count read, stopping when read
     * returns -1.
     */
    private fun copyFile(inStream: InputStream?, outStream: OutputStream?) {
        val buffer = ByteArray(1024)
        var length = 0
        while (true) {
            if (inStream != null) {
                length = inStream.read(buffer)
                if (length == -1) return
            }
            outStream?.write(buffer, 0, length)
        }
    }

    /**
     * Public, so callers can rescan. Each theme's name is taken from list() at the same index as
     * its folder from listFiles().
     */
    fun loadOfficialStickerSetsInLocal(){
        val themeFolderList = Config.STICKER_FOLDER.listFiles()?.toList() ?: ArrayList()
        val themeNames = Config.STICKER_FOLDER.list()?.toList() ?: ArrayList()
        val officialStickerSets = mutableMapOf<String, ArrayList<StickerOption>>()
        for( (i, themeFolder) in themeFolderList.withIndex()){
            val stickers = ArrayList<StickerOption>()
            val themeName = themeNames[i]
            val folderNames = themeFolder.list()
            if(folderNames != null && folderNames.contains("Gif")) {
                // Both arrays are sorted by path so that index j pairs thumbnail j with gif j. For
                // example, thumbs [a.png, b.png, c.png] and gifs [a.gif, b.gif] give two stickers,
                // because c.png has no gif and is dropped; extra gifs are ignored.
                val gifFiles = File(themeFolder, "Gif").listFiles()?.sortedArray() ?: arrayOf()
                val thumbFiles = File(themeFolder, "Thumbnail").listFiles()?.sortedArray() ?: arrayOf()
                for (j in thumbFiles.indices) {
                    val thumbFile = thumbFiles[j]
                    val gifFile = gifFiles.getOrNull(j)
                    if (gifFile != null) {
                        stickers.add(StickerOption(thumbFile.absolutePath, gifFile.absolutePath))
                    }
                }
            }else{
                // In a theme without a Gif folder, every entry is its own thumbnail and file.
                themeFolder.listFiles()?.sortedArray()?.forEach { f ->
                    stickers.add(StickerOption(f.absolutePath, f.absolutePath))
                }
            }
            officialStickerSets.put(themeName, stickers)
        }
        this.localOfficialStickerSets = officialStickerSets
        // postValue lets this run off the main thread; observers get the whole new map.
        localOfficialStickerSetsLiveData.postValue(localOfficialStickerSets)
    }

    /**
     * Files keep their listing order, unsorted, and a missing folder yields an empty list.
     */
    private fun loadCustomStickers(){
        this.customStickers = ArrayList(Config.CUSTOM_STICKER_FOLDER
            .listFiles()?.toList()?.map { f -> StickerOption(f.absolutePath, f.absolutePath) } ?: ArrayList())
        customStickersLiveData.postValue(customStickers)
    }

    /**
     * The result of delete is not checked; the rescan reflects whatever is on disk.
     */
    fun deleteCustomSticker(stickerOption: StickerOption) {
        val file = File(stickerOption.fileAbsPath)
        file.delete()
        loadCustomStickers()
    }

    /**
     * Crops to the visible pixels, writes a PNG at quality 100 named by the current milliseconds,
     * rescans, and returns the new file.
     */
    suspend fun saveCustomSticker(bitmap:Bitmap): File {
        val file = withContext(Dispatchers.IO) {
            val bound = getDrawerBitmapBound(bitmap)
            val newBitmap = getDrawerBitmapWithBound(bitmap, bound)
            val newFile = File(Config.CUSTOM_STICKER_FOLDER, "${System.currentTimeMillis()}.png")
            FileUtils.writeBitmapToFile(newBitmap, newFile, 100)
            loadCustomStickers()
            newFile
        }
        return file
    }

    suspend fun saveCustomSticker(mediaStoreFiles: MediaStoreFiles) {
        withContext(Dispatchers.IO) {
            // The extension comes from the display name, so "cat.gif" is stored as "<millis>.gif".
            val ext = FilenameUtils.getExtension(mediaStoreFiles.displayName)
            val newFile = File(Config.CUSTOM_STICKER_FOLDER, "${System.currentTimeMillis()}.${ext}")
            if(!newFile.exists()){
                newFile.parentFile?.mkdirs()
            }
            try {
                // A null stream writes nothing, but the folder is still rescanned below.
                val inputStream = context.contentResolver.openInputStream(mediaStoreFiles.contentUri)
                inputStream?.use { input ->
                    FileOutputStream(newFile).use { output -> input.copyTo(output) }
                }
            }catch (e:Exception){
                // On any failure the partial file is removed and the rescan is skipped.
                Log.e("StickerRepository", "Failed to import custom sticker.", e)
                newFile.delete()
                return@withContext
            }
            loadCustomStickers()
        }
    }

    // Bounding box of the non-transparent pixels
    private fun getDrawerBitmapBound(bitmap: Bitmap): Rect {
        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height

        // getPixels fills a row-major array, so pixel (x, y) sits at x + y * width; at width 4,
        // pixel (1, 2) is index 9.
        val pixels = IntArray(bitmapWidth * bitmapHeight)
        bitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight)

        val bound = Rect()
        // Four separate scans: the top edge is found scanning rows downward, the bottom edge
        // scanning rows upward, then the left and right edges scanning columns. Every edge is an
        // inclusive pixel index. A fully transparent bitmap leaves the Rect at 0,0,0,0, which
        // later crops to a 1×1 bitmap at the origin.
        run search@{
            for (y in 0 until bitmapHeight) {
                for (x in 0 until bitmapWidth) {
                    val index = x + y * bitmapWidth
                    val pixel = pixels[index]
                    // Only a pixel whose whole ARGB value is 0 counts as empty; a pixel with zero
                    // alpha but nonzero colour bits ends the search.
                    if (pixel != Color.TRANSPARENT) {
                        bound.top = y
                        return@search
                    }
                }
            }
        }
        run search@{
            for (y in bitmapHeight - 1 downTo 0) {
                for (x in 0 until bitmapWidth) {
                    val index = x + y * bitmapWidth
                    val pixel = pixels[index]
                    if (pixel != Color.TRANSPARENT) {
                        bound.bottom = y
                        return@search
                    }
                }
            }
        }
        run search@{
            for (x in 0 until bitmapWidth) {
                for (y in 0 until bitmapHeight) {
                    val index = x + y * bitmapWidth
                    val pixel = pixels[index]
                    if (pixel != Color.TRANSPARENT) {
                        bound.left = x
                        return@search
                    }
                }
            }
        }
        run search@{
            for (x in bitmapWidth - 1 downTo 0) {
                for (y in 0 until bitmapHeight) {
                    val index = x + y * bitmapWidth
                    val pixel = pixels[index]
                    if (pixel != Color.TRANSPARENT) {
                        bound.right = x
                        return@search
                    }
                }
            }
        }

        return bound
    }

    private fun getDrawerBitmapWithBound(originalBitmap: Bitmap, bound: Rect): Bitmap{
        // The +1 is needed because the edges are inclusive; for example, left 10 and right 19 give
        // a width of 10.
        val newBitmapWidth = (bound.right - bound.left + 1)
        val newBitmapHeight = (bound.bottom - bound.top + 1)

        val newBitmap = Bitmap.createBitmap(originalBitmap, bound.left, bound.top, newBitmapWidth, newBitmapHeight)
        return newBitmap
    }
}
