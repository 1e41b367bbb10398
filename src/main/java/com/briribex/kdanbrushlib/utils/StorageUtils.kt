/*
 * Picks an external cache directory for the app and reports whether external storage is removable.
 * It uses the platform calls on newer API levels and fixed fallbacks on older ones.
 */
package com.briribex.kdanbrushlib.utils

import android.content.Context
import android.os.Build
import android.os.Environment

import java.io.File

object StorageUtils {
    const val IO_BUFFER_SIZE = 8 * 1024

    fun isExternalStorageRemovable(): Boolean {
        // Below GINGERBREAD the check is not made, and storage is always treated as removable.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Environment.isExternalStorageRemovable()
        } else true
    }

    fun getExternalCacheDir(context: Context): File? {
        if (hasExternalCacheDir()) {
            return context.externalCacheDir
        }
        // Fallback before FROYO: a path built as Android/data/<package>/cache/ under the external
        // storage root. Constructing the File does not create the directory.
        val cacheDir = "Android/data/" + context.packageName + "/cache/"
        return File(Environment.getExternalStorageDirectory().path, cacheDir)
    }

    private fun hasExternalCacheDir(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO
    }
}
