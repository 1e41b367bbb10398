package util

import android.webkit.MimeTypeMap

object MimeTypeUtils {
    /**
     * The file extension for a MIME type, e.g. "gif" for image/gif. A type the platform's map does
     * not know gives its subtype.
     */
    fun extensionOf(mimeType: String): String =
        MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) ?: mimeType.substringAfter('/')
}
