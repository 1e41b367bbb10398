/*
 * Models the JSON reply to a Facebook registration request, which Gson fills through the
 * SerializedName keys. It meets ResponseInfo through the status, message and messageCode
 * overrides. Besides the result codes it may carry login data and user information. Every property
 * is nullable, so callers check the codes before reading the others.
 */
package com.briribex.cloud.retrofit.member.v2.data.facebook

import com.google.gson.annotations.SerializedName
import com.briribex.cloud.retrofit.member.common.LoginData
import com.briribex.cloud.retrofit.member.common.UserInfo
import com.briribex.cloud.retrofit.rx.ResponseInfo

data class FacebookRegisterData(
    @SerializedName("code") override val status: Int?,
    override val message: String?,
    @SerializedName("message_code") override val messageCode: Int?,
    val data: LoginData?,
    @SerializedName("userinfo") val userInfo: UserInfo?
) : ResponseInfo {
    companion object {
        // status
        const val STATUS_SUCCESS = 200
        /**
         * A second status besides 200 whose name marks success, so a test against STATUS_SUCCESS
         * alone does not cover it.
         */
        const val STATUS_SUCCESS_SEND_CONFIRMATION = 202
        const val STATUS_INVALID_PARAMETERS = 402
        const val STATUS_INVALID_CLIENT_ID_OR_SECRET = 403
        const val STATUS_INVALID_FACEBOOK_ACCESS_TOKEN = 406

        // message_code
        const val MESSAGE_CODE_SUCCESS = 2000
        const val MESSAGE_CODE_SUCCESS_SEND_CONFIRMATION = 2021
        const val MESSAGE_CODE_ACCOUNT_HAS_BEEN_USED = 4021
        const val MESSAGE_CODE_FACEBOOK_HAS_BEEN_USED = 4022
        const val MESSAGE_CODE_MISSING_PARAMETERS = 4024
        const val MESSAGE_CODE_INVALID_EMAIL_FORMAT = 4025
        const val MESSAGE_CODE_EMAIL_HAS_BEEN_USED = 4028
        const val MESSAGE_CODE_INVALID_CLIENT_ID_OR_SECRET = 4030
        const val MESSAGE_CODE_INVALID_FACEBOOK_ACCESS_TOKEN = 4060
    }
}
