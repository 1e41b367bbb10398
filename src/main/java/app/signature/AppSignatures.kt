/*
 * Fingerprints the installed package's signing certificates: each signature's SHA-1 digest is
 * Base64-encoded and the results are joined with colons; a missing package or algorithm gives an
 * empty string.
 */
package app.signature

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object AppSignatures {
    /**
     * Signature for app to hash
     * @param ctx
     * @return Signature hash code
     */
    fun getAppSignatureHash(ctx : Context) : String {
        try {
            val packageName = ctx.packageName
            val packageManager = ctx.packageManager
            val signatures = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures

            val result = StringBuilder()
            val digest = MessageDigest.getInstance("SHA1")
            for (signature in signatures) {
                digest.update(signature.toByteArray())
                // digest() also resets the MessageDigest, so each signature is hashed on its own;
                // Base64.DEFAULT ends each entry with a newline.
                result.append(Base64.encodeToString(digest.digest(), Base64.DEFAULT))
                result.append(":")
            }
            // Drops the last colon; with no signatures the result stays empty.
            if (result.isNotEmpty()) {
                result.setLength(result.length - 1)
            }
            return result.toString()

        } catch (e: PackageManager.NameNotFoundException) {
        } catch (e: NoSuchAlgorithmException) {
        }
        return ""
    }
}
