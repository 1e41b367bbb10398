/*
 * Maps a member's private-info JSON response onto Kotlin objects through Gson's @SerializedName
 * keys. The outer class carries the status envelope that ResponseInfo requires, and its nested
 * Data holds the account details, reusing ProfileData and UnconfirmedEmailInfo for nested objects.
 */
package com.briribex.cloud.retrofit.member.v4.data.info

import com.google.gson.annotations.SerializedName
import com.briribex.cloud.retrofit.member.common.ProfileData
import com.briribex.cloud.retrofit.member.common.UnconfirmedEmailInfo
import com.briribex.cloud.retrofit.rx.ResponseInfo

/**
 * The JSON keys code and error_code land in status and messageCode, so callers reading through
 * ResponseInfo see the renamed fields; data is null when its key is absent.
 */
data class MemberPrivateInfoData(
        @SerializedName("code") override val status: Int?,
        @SerializedName("message") override val message: String?,
        @SerializedName("error_code") override val messageCode: Int?,
        @SerializedName("data") val data: Data?
) : ResponseInfo {

    /**
     * Every field is nullable, so a missing key leaves null rather than a default; timestamps such
     * as current_time, created_at and freeze_at stay raw strings with no parsing here.
     */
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
            @SerializedName("bounced_at") val bouncedAt: String?,
            @SerializedName("profile_data") val profileData: ProfileData?,
            @SerializedName("alive") val alive: Boolean?,
            @SerializedName("freeze_at") val freezeAt: String?,
            @SerializedName("binding_third_parties") val bindingThirdParties: List<String>?,
            @SerializedName("unconfirmed_email_info") val unconfirmedEmailInfo: UnconfirmedEmailInfo?
    )
}
