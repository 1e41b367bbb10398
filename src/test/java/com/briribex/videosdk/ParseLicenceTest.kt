/*
 * Checks that ParseLicence.init returns false for licences it must refuse, using this app's id.
 */
package com.briribex.videosdk

import com.briribex.videosdk.licence.ParseLicence
import org.junit.Assert.assertFalse
import org.junit.Test
import java.util.Base64

class ParseLicenceTest {
    private val appId = "com.briribex.android.velderex"

    @Test
    fun refusesAnEmptyLicence() {
        // Both the licence and the signature are empty.
        assertFalse(ParseLicence.init("", "", appId))
    }

    @Test
    fun refusesMalformedLicences() {
        // Not Base64 at all.
        assertFalse(ParseLicence.init("%% not a licence %%", "%% no signature %%", appId))
        // A well-formed licence body (masked JSON) whose signature is not the vendor's.
        val body = """{"applicationId":"$appId","modules":"all","starttime":"2000-01-01","endtime":"2999-01-01"}"""
            .toByteArray().map { (it.toInt() xor 73).toByte() }.toByteArray()
        // Standard Base64 of the masked bytes, the form init takes the licence in.
        val licence = Base64.getEncoder().encodeToString(body)
        // 128 bytes that all equal 1; a signature that does not verify must make init refuse even
        // a well-formed body.
        val signature = Base64.getEncoder().encodeToString(ByteArray(128) { 1 })
        assertFalse(ParseLicence.init(licence, signature, appId))
    }
}
