/*
 * Holds the server's reply to binding a Facebook account. Gson builds it from JSON, with the keys
 * "code", "message_code" and "userinfo" renamed onto the Kotlin properties. The companion
 * constants give the values that callers compare against status and messageCode.
 */
package com.briribex.cloud.retrofit.member.v2.data.facebook

import com.google.gson.annotations.SerializedName
import com.briribex.cloud.retrofit.member.common.UserInfo
import com.briribex.cloud.retrofit.rx.ResponseInfo

data class FacebookBindingData(
    @SerializedName("code") override val status: Int?,
    override val message: String?,
    @SerializedName("message_code") override val messageCode: Int?,
    @SerializedName("userinfo") val userInfo: UserInfo?
) : ResponseInfo {
    /**
     * Status constants match the status property and message-code constants match messageCode. The
     * two sets hold different numbers and are checked separately.
     */
    companion object {
        // status
        const val STATUS_SUCCESS = 200
        const val STATUS_INVALID_PARAMETERS = 402
        const val STATUS_INVALID_CLIENT_ID_OR_SECRET = 403
        const val STATUS_USER_NOT_FOUND = 404
        const val STATUS_INVALID_FACEBOOK_ACCESS_TOKEN = 406

        // message_code
        const val MESSAGE_CODE_SUCCESS = 2000
        const val MESSAGE_CODE_MISSING_USERNAME = 4023
        const val MESSAGE_CODE_INVALID_EMAIL_FORMAT = 4025
        const val MESSAGE_CODE_INVALID_CLIENT_ID_OR_SECRET = 4030
        const val MESSAGE_CODE_INVALID_FACEBOOK_ACCESS_TOKEN = 4060
        const val MESSAGE_CODE_USER_NOT_FOUND = 4041
    }
}
