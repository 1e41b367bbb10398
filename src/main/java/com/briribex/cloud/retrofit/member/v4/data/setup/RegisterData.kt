/*
 * Describes a registration response whose shared ResponseInfo fields come from code, message and
 * error_code. The data key fills a nested Data record about the account, and that record holds a
 * TokenInfo for its token_info object. Every property at every level is nullable, so callers must
 * check each level before reading a token.
 */
package com.briribex.cloud.retrofit.member.v4.data.setup

import com.google.gson.annotations.SerializedName
import com.briribex.cloud.retrofit.member.common.ProfileData
import com.briribex.cloud.retrofit.rx.ResponseInfo

/**
 * The names status and messageCode differ from their JSON keys code and error_code, so the
 * SerializedName values, not the property names, set the wire format.
 */
data class RegisterData(
        @SerializedName("code") override val status: Int?,
        @SerializedName("message") override val message: String?,
        @SerializedName("error_code") override val messageCode: Int?,
        @SerializedName("data") val data: RegisterData.Data?
): ResponseInfo
{
    // Maps each snake_case key to a camelCase property, and profile_data reuses the shared
    // ProfileData type instead of a nested class.
    data class Data(
            @SerializedName("provider") val provider: String?,
            @SerializedName("current_time") val currentTime: String?,
            @SerializedName("account") val account: String?,
            @SerializedName("name") val name: String?,
            @SerializedName("email") val email: String?,
            @SerializedName("uid") val uid: Int?,
            @SerializedName("uuid") val uuid: String?,
            @SerializedName("unconfirmed_email") val unconfirmedEmail: String?,
            @SerializedName("is_developer") val isDeveloper: Boolean?,
            @SerializedName("is_employee") val isEmployee: Boolean?,
            @SerializedName("confirmed") val confirmed: Boolean?,
            @SerializedName("bounced") val bounced: Boolean?,
            @SerializedName("complainted") val complainted: Boolean?,
            @SerializedName("created_at") val createdAt: String?,
            @SerializedName("profile_data") val profileData: ProfileData?,
            @SerializedName("alive") val alive: Boolean?,
            @SerializedName("token_info") val tokenInfo: TokenInfo?,
            @SerializedName("is_new_member") val isNewMember: Boolean?
    ) {
        /**
         * Here expiresIn is a Long and createdAt is an Int, while Data's createdAt is a String, so
         * the two created_at values are parsed as different types.
         */
        data class TokenInfo(
                @SerializedName("access_token") val accessToken: String?,
                @SerializedName("token_type") val tokenType: String?,
                @SerializedName("expires_in") val expiresIn: Long?,
                @SerializedName("refresh_token") val refreshToken: String?,
                @SerializedName("created_at") val createdAt: Int?,
                @SerializedName("for_app") val forApp: String?
        )
    }
}
