/*
 * Gson body for the password token request: callers pass client credentials, email and password,
 * and grant_type defaults below.
 */
package com.briribex.cloud.retrofit.member.oauth.body

import com.google.gson.annotations.SerializedName

data class RequireTokenBody(
    @SerializedName("client_id")
    val clientId: String,
    @SerializedName("client_secret")
    val clientSecret: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("password")
    val password: String,
    @SerializedName("grant_type")
    val grantType: String = GRANT_TYPE
) {
    companion object {
        /**
         * Marks the request to the shared token endpoint as a password grant.
         */
        const val GRANT_TYPE = "password"
    }
}
