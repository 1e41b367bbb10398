/*
 * Gson-serialized request body for creating a share link. The object id is fixed at construction,
 * while object type, verification type and verification details are nullable properties assigned
 * afterwards.
 */
package com.briribex.cloud.retrofit.datacenter.v3.share.body

import com.google.gson.annotations.SerializedName

data class CreateShareLinkBody(
    @SerializedName(value = "object_id")
    val objectId: Int
) {
    /**
     * Type of the shared object
     */
    @SerializedName(value = "object_type")
    var objectType: String? = null

    /**
     * Verification type
     */
    @SerializedName(value = "verify_type")
    var verifyType: String? = null

    /**
     * Secure information object
     */
    @SerializedName(value = "verify_info")
    var verifyInfo: VerifyInfo? = null

    /**
     * Sent under verify_info; the numeric password and the expiry string may each be null.
     */
    data class VerifyInfo(
        /**
         * Share key
         */
        @SerializedName(value = "password")
        val password: Int?,
        /**
         * Expire date
         */
        @SerializedName(value = "expires_at")
        val expiresAt: String?
    )
}
