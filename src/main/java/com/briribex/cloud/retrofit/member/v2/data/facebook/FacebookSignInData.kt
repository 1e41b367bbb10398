/*
 * Carries the reply to a Facebook sign-in, mapped by Gson from JSON with keys renamed by
 * SerializedName. It exposes its codes through ResponseInfo. Alongside login data and user
 * information it may hold a nested check object.
 */
package com.briribex.cloud.retrofit.member.v2.data.facebook

import com.google.gson.annotations.SerializedName
import com.briribex.cloud.retrofit.member.common.LoginData
import com.briribex.cloud.retrofit.member.common.UserInfo
import com.briribex.cloud.retrofit.rx.ResponseInfo

data class FacebookSignInData(
    @SerializedName("code") override val status: Int?,
    override val message: String?,
    @SerializedName("message_code") override val messageCode: Int?,
    val check: Check?,
    val data: LoginData?,
    @SerializedName("userinfo") val userInfo: UserInfo?
) : ResponseInfo {
    /**
     * Maps the JSON key account_conflict. The Boolean is nullable, so an absent or null value
     * reads as null rather than false.
     */
    data class Check(@SerializedName("account_conflict") val accountConflict: Boolean?)

    companion object {
        // status
        const val STATUS_SUCCESS = 200
        const val STATUS_USER_NOT_FOUND = 404
        const val STATUS_INVALID_CLIENT_ID_OR_SECRET = 403
        const val STATUS_INVALID_FACEBOOK_ACCESS_TOKEN = 406

        // message_code
        const val MESSAGE_CODE_SUCCESS = 2000
        const val MESSAGE_CODE_FACEBOOK_USER_NOT_FOUND = 4042
        const val MESSAGE_CODE_INVALID_CLIENT_ID_OR_SECRET = 4030
        const val MESSAGE_CODE_INVALID_FACEBOOK_ACCESS_TOKEN = 4060
    }
}
