/*
 * Reads the signing certificates of an installed package and returns the SHA-1 fingerprint of each
 * as colon-separated lowercase hex pairs. Below API P it uses the signatures field; from P on it
 * uses SigningInfo. Any exception is logged and produces an empty list instead of propagating.
 */
package com.briribex.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object SignatureUtils {
    fun getSHA1(context: Context, applicationId: String) = try {

        val signatures = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            val flags = PackageManager.GET_SIGNATURES
            val packageInfo = context.packageManager.getPackageInfo(applicationId, flags)
            packageInfo.signatures
        } else {
            val flags = PackageManager.GET_SIGNING_CERTIFICATES
            val signingInfo = context.packageManager.getPackageInfo(applicationId, flags).signingInfo

            // With several signers the current signer set is used; otherwise the certificate
            // history is used, which can hold earlier rotated certificates, so the result may
            // contain more than one fingerprint.
            when (signingInfo.hasMultipleSigners()) {
                true -> signingInfo.apkContentsSigners
                false -> signingInfo.signingCertificateHistory
            }
        }

        signatures.map {
            val crt = MessageDigest.getInstance("SHA1").apply {
                update(it.toByteArray())
            }.digest()

            val builder = StringBuilder()
            crt.forEachIndexed { i, byte ->

                if (i != 0) {
                    builder.append(":")
                }

                // Masking with 0xFF turns a negative byte into 0..255, so -1 becomes 255 and
                // prints "ff". A one-digit result such as "a" for 0x0A gets a leading zero, so
                // every byte is two characters.
                val str = Integer.toHexString(byte.toInt() and 0xFF)
                if (str.length == 1) {
                    builder.append("0")
                }

                builder.append(str)
            }

            builder.toString()
        }
    } catch (ex: PackageManager.NameNotFoundException) {
        LogUtils.e("name not found", ex.toString())
        null
    } catch (ex: NoSuchAlgorithmException) {
        LogUtils.e("no such an algorithm", ex.toString())
        null
    } catch (ex: Exception) {
        LogUtils.e("exception", ex.toString())
        null
    } ?: emptyList()
}
