/*
 * Gson model for a login response that joins token fields (access_token, token_type, expires_in,
 * refresh_token) with account details and a nested ProfileData. Every property is nullable, so a
 * key absent from the JSON leaves that property null.
 */
package com.briribex.cloud.retrofit.member.common

import com.google.gson.annotations.SerializedName

data class LoginData(
    @SerializedName("access_token")
    val accessToken: String?,
    @SerializedName("token_type")
    val tokenType: String?,
    @SerializedName("expires_in")
    val expiresIn: Long?,
    @SerializedName("refresh_token")
    val refreshToken: String?,

    val account: String?,
    val name: String?,
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("version_email_log_release_time")
    val versionEmailLogReleaseTime: String?,
    val confirmed: Boolean?,
    val bounced: Boolean?,
    @SerializedName("unconfirmed_email")
    val unconfirmedEmail: String?,
    @SerializedName("current_time")
    val currentTime: String?,

    @SerializedName("freeze_at")
    val freezeAt: String?,

    val email: String?,
    val uuid: String?,
    val complainted: Boolean?,
    @SerializedName("profile_data")
    val profileData: ProfileData?,
    @SerializedName("is_developer")
    val isDeveloper: Boolean?,
    @SerializedName("is_new_regiester")
    val isNewRegister: Boolean?,
    @SerializedName("user_name_exists")
    val userNameExists: Boolean?
)
