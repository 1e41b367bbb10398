/*
 * Describes one remote S3 object by id, bucket, path and size, and derives from its URL-encoded
 * object name a readable file name plus checks for directory markers and supported media files.
 */
package com.briribex.android.velderex.model.cloudservice

import androidx.annotation.Keep

import com.briribex.android.velderex.Config

import java.net.URLDecoder
import java.util.Locale

import app.text.endsWithAny

@Keep
class RemoteFileInfo {
    var id: String? = null
    var objectName: String? = null
    var bucketName: String? = null
    var s3RemotePath: String? = null
    var size: Long? = null
    /**
     * URL-decoded object name, or an empty string if decoding fails
     */
    val fileName: String
        get() {
            return try {
                URLDecoder.decode(objectName, "UTF-8")
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }

    val isDirectory: Boolean
        get() {
            val lowerCaseFileName = fileName.lowercase(Locale.ROOT)
            return lowerCaseFileName.endsWith("/")
        }

    val isLegitFile: Boolean
        get() {
            // Lowercasing makes the extension match ignore case, so "IMG.JPG" is compared as
            // "img.jpg".
            val lowerCaseFileName = fileName.lowercase(Locale.ROOT)
            // Empty names, including those whose decoding failed, are never files.
            if (lowerCaseFileName.isEmpty()) {
                return false
            }
            val lastChar = lowerCaseFileName.substring(lowerCaseFileName.length - 1, lowerCaseFileName.length)
            // A trailing slash, as in "photos/", marks a directory.
            if ("/" == lastChar) {
                return false
            }
            return lowerCaseFileName.endsWithAny(Config.mediaExtensions)
        }
}
