/*
 * Holds the token endpoint's JSON reply, with Gson mapping keys through the SerializedName
 * annotations. Every field is nullable, so one object can carry either the token fields or the
 * error fields. The companion constants give status codes for callers to compare against.
 */
package com.briribex.cloud.retrofit.member.oauth.data

import com.google.gson.annotations.SerializedName

data class OathTokenData(

    @SerializedName("access_token")
    val accessToken: String?,

    @SerializedName("token_type")
    val tokenType: String?,

    @SerializedName("expires_in")
    val expiresIn: Long?,

    @SerializedName("refresh_token")
    val refreshToken: String?,

    @SerializedName("created_at")
    val createdAt: String?,

    @SerializedName("error")
    val error: String?,

    @SerializedName("error_description")
    val errorDescription: String?,

    @SerializedName("error_code")
    val errorCode: Int?,

    @SerializedName("error_message")
    val errorMessage: String?

) {

    /**
     * These codes are not read in this class; callers compare them with a response status.
     */
    companion object {

        const val STATUS_SUCCESS: Int = 200

        const val STATUS_UNAUTHORIZED: Int = 401

        const val STATUS_ACCOUNT_DEACTIVATED: Int = 403201

    }

}
