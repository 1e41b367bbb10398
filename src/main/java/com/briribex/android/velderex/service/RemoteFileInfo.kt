/*
 * Describes an object in a remote bucket and classifies it by its URL-decoded name.
 */
package com.briribex.android.velderex.service

import com.briribex.android.velderex.Config
import java.net.URLDecoder
import java.util.Locale
import org.apache.commons.io.FilenameUtils

class RemoteFileInfo {
    var id: String? = null
    var size: Long? = null
    var objectName: String? = null
    var bucketName: String? = null
    var s3RemotePath: String? = null

    val isDirectory: Boolean
        get() {
            // A name that fails to decode becomes empty and so is not a directory.
            return (fileName).lowercase(Locale.ROOT).endsWith("/")
        }

    //確認是否為支援的檔案類型
    val isLegitFile: Boolean
        get() {
            val path_low = (fileName).lowercase(Locale.ROOT)
            if(path_low.isEmpty())
                return false
            // Rejects folder-style entries ending in a slash before the extension test.
            val path_endMark = path_low.substring(path_low.length - 1, path_low.length)
            if(path_endMark == "/")
                return false
            // The lowercased name is tested, so "A.PDF" is checked as "a.pdf".
            return FilenameUtils.isExtension(path_low, Config.FILE_BROWSER_SUPPORT_TYPES)
        }

    val fileName: String
        get() = try {
            // Any decoding exception yields an empty name, which isLegitFile then rejects.
            URLDecoder.decode(this.objectName, "UTF-8")
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
}
