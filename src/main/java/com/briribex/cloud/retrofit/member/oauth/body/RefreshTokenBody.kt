package com.briribex.cloud.retrofit.member.oauth.body

import com.google.gson.annotations.SerializedName

/**
 * 使用 舊refresh token 交換 token
 * @param clientId 客戶端ID
 * @param clientSecret 客戶端密鑰
 * @param refreshToken refresh_token
 */
data class RefreshTokenBody(
    @SerializedName("client_id")
    val clientId: String,
    @SerializedName("client_secret")
    val clientSecret: String,
    @SerializedName("refresh_token")
    val refreshToken: String,
    @SerializedName("grant_type")
    val grantType: String = GRANT_TYPE
) {
    /**
     * Default for grantType, sent as grant_type. It marks this body as a refresh request to the
     * shared token endpoint.
     */
    companion object {
        const val GRANT_TYPE = "refresh_token"
    }
}
