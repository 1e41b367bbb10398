/*
 * Provides stateless helpers on a companion object: case-insensitive name checks against fixed
 * extension lists, zip extraction into a folder, and creation of the app's working folders.
 * prepareFolders makes the folders and then calls ensureBlankBackground. That method renders a
 * drawable with drawableToBitmap and writes it with saveBitmap, but only when the target file is
 * absent.
 */
package com.briribex.android.velderex.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

import app.text.endsWithAny

class FileUtils {
    companion object {
        /**
         * Lowercases with Locale.ROOT so the result doesn't depend on the device language, then
         * matches with endsWithAny. gif joins the list only when withGIF is true, and a null name
         * gives false.
         */
        fun isImageFile(fileName: String?, withGIF: Boolean): Boolean {
            return fileName?.lowercase(Locale.ROOT)?.run {
                endsWithAny(
                    arrayListOf("png", "jpg", "jpeg", "bmp").apply {
                        if (withGIF) add("gif")
                    },
                )
            } ?: false
        }

        /**
         * Uses the same matching as isImageFile against a fixed video list; a null name gives
         * false.
         */
        fun isVideoFile(fileName: String?): Boolean {
            return fileName?.lowercase(Locale.ROOT)?.run {
                endsWithAny(
                    arrayListOf(
                        "mp4",
                        "3gp",
                        "mov",
                        "avi",
                        "flv",
                        "f4v",
                        "m4v",
                        "mkv",
                        "wmv",
                        "ts",
                        "mpeg",
                        "mpg",
                        "vob",
                        "swf",
                    ),
                )
            } ?: false
        }

        @Throws(IOException::class)
        fun unZip(zipFile: File?, dstFolder: File) {
            // Guards against entries escaping the destination folder
            fun isInsideDirectory(outputFile: File, destDirectory: File): Boolean {
                // Canonical paths resolve .. parts, so an entry named ../x under /data/out becomes
                // /data/x and fails the check. Appending the separator keeps /data/outside from
                // passing as inside /data/out.
                return destDirectory.canonicalPath.let { destinationDirPath ->
                    outputFile.canonicalPath.let { outputPath ->
                        outputPath == destinationDirPath || outputPath.startsWith(destinationDirPath + File.separator)
                    }
                }
            }

            var entry: ZipEntry?
            var count: Int
            val buffer = ByteArray(1024)

            val fin = ZipInputStream(
                BufferedInputStream(FileInputStream(zipFile)),
            )
            try {
            entry = fin.nextEntry

            while (entry != null) {
                val zipName: String = entry.name

                val target = File(dstFolder, zipName)
                // Entries that resolve outside dstFolder are skipped rather than written, and
                // extraction continues with the next entry.
                if (!isInsideDirectory(target, dstFolder)) {
                    entry = fin.nextEntry
                    continue
                }
                // A target that already exists is left as it is, so extraction never overwrites
                // files; that entry's data is skipped when nextEntry moves on.
                if (!target.exists()) when {
                    entry.isDirectory -> target.mkdirs()
                    else -> {
                        // Parent folders are made for file entries, since a zip can list a file
                        // before its folder entry, or without one.
                        if (target.parentFile == null || !target.parentFile.exists()) target.parentFile?.mkdirs()
                        FileOutputStream(target).use { foutput ->
                            BufferedOutputStream(foutput, 1024).also { boutput ->
                                count = 0
                                // count starts at 0, so the first pass writes nothing; each later
                                // pass writes what the last read returned, until read gives −1 at
                                // the end of the current entry.
                                while (count != -1) {
                                    boutput.write(buffer, 0, count)
                                    count = fin.read(buffer, 0, 1024)
                                }
                                boutput.flush()
                                boutput.close()
                            }
                        }
                    }
                }
                entry = fin.nextEntry
            }
            } finally {
                // Closing in finally releases the archive even when a read or write throws, and
                // the IOException still reaches the caller.
                fin.close()
            }
        }

        /**
         * Makes the folders projects and stickers are kept in, and the blank picture an empty
         * pod stands for, before a project is created or handed to the engine.
         */
        fun prepareFolders(context: Context) {
            Config.projectsDir.mkdirs()
            Config.customStickersDir.mkdirs()
            Config.cacheDir.mkdirs()
            ensureBlankBackground(context)
        }

        fun ensureBlankBackground(context: Context) {
            // The early return exits ensureBlankBackground entirely, so an existing file is kept
            // and nothing is drawn.
            Config.blankBgFile.let { dstFile ->
                // Don't have to create the blank background if it exist
                if (dstFile.exists()) return

                ContextCompat.getDrawable(
                    context,
                    R.drawable.img_background_blank,
                )?.apply {
                    // Config.SCR_WIDTH is passed for both sides, so the saved picture is square;
                    // if the drawable can't be loaded, nothing is saved.
                    drawableToBitmap(
                        this,
                        Config.SCR_WIDTH,
                        Config.SCR_WIDTH,
                    ).also { bitmap ->
                        saveBitmap(bitmap, dstFile, 100)
                    }
                }
            }
        }

        /**
         * Save bitmap to file.
         * This function will create file and directory(if not exist).
         * @param bitmap A bitmap as source.
         * @param file A file for destination.
         * @param quality A quality from 0-100.
         */
        fun saveBitmap(bitmap: Bitmap, file: File, quality: Int) {
            // Any exception is caught and printed, so the caller gets no sign that the file wasn't
            // written.
            try {
                if (file.exists()) {
                    // Delete the file
                    file.delete()
                }
                // Make sure directories are made
                file.parentFile?.mkdirs()
                // Create the file
                file.createNewFile()
                // Write bitmap to file
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, quality, it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun drawableToBitmap(drawable: Drawable, width: Int, height: Int): Bitmap {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { bitmap ->
                Canvas(bitmap).let { canvas ->
                    drawable.apply {
                        // The bounds cover the whole canvas, so the drawable is scaled to exactly
                        // width by height.
                        setBounds(0, 0, canvas.width, canvas.height)
                    }.draw(canvas)
                }
            }
        }
    }
}
