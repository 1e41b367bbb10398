package com.briribex.util

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object AESCryptUtils {

    private const val AES_ALGORITHM = "AES"
    private val ENCODING_CHARSET = Charsets.UTF_8

    /**
     * Config javax.crypto.Cipher for AES
     */
    @Suppress("GetInstance")
    private fun generateAesCipher(): Cipher = Cipher.getInstance(AES_ALGORITHM)

    /**
     * Generate a valid key spec for AES encryption or decryption.
     */
    private fun generateAesKeySpec(keyStr: String): SecretKeySpec {
        val bytes = keyStr.toByteArray(ENCODING_CHARSET)
        return SecretKeySpec(bytes, AES_ALGORITHM)
    }

    /**
     * Encrypt data by using AES algorithm, and the result would be also base64 encoding.
     */
    fun encrypt(data: String, key: String): String {
        val cipher = generateAesCipher().apply {
            init(Cipher.ENCRYPT_MODE, generateAesKeySpec(key))
        }
        val bytes = data.toByteArray(ENCODING_CHARSET)
        return Base64.encodeToString(cipher.doFinal(bytes), Base64.DEFAULT)
    }

    /**
     * Decrypt base64 encoding data by using AES algorithm.
     */
    fun decrypt(data: String, key: String): String {
        val cipher = generateAesCipher().apply {
            init(Cipher.DECRYPT_MODE, generateAesKeySpec(key))
        }
        val bytes = cipher.doFinal(Base64.decode(data, Base64.DEFAULT))
        return String(bytes, ENCODING_CHARSET)
    }

}
