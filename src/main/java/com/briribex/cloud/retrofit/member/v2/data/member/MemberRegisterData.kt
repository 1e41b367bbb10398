/*
 * Models a registration reply that Gson fills from JSON and exposes through ResponseInfo, so
 * shared response handling can read its status, message and message code. It also carries login
 * data and user info, both nullable because any JSON key may be absent. The companion pairs coarse
 * status values with finer message codes.
 */
package com.briribex.cloud.retrofit.member.v2.data.member

import com.google.gson.annotations.SerializedName
import com.briribex.cloud.retrofit.member.common.LoginData
import com.briribex.cloud.retrofit.member.common.UserInfo
import com.briribex.cloud.retrofit.rx.ResponseInfo

/**
 * Gson fills status from the JSON key code and messageCode from message_code; the Kotlin names
 * only satisfy ResponseInfo.
 */
data class MemberRegisterData(
        @SerializedName("code")
        override val status: Int?,
        override val message: String?,
        @SerializedName("message_code")
        override val messageCode: Int?,
        val data: LoginData?,
        @SerializedName("userinfo")
        val userInfo: UserInfo?
) : ResponseInfo {

    companion object {

        const val STATUS_SUCCESS = 200
        const val STATUS_INVALID_PARAMETERS = 402
        const val STATUS_INVALID_CLIENT_ID_OR_SECRET = 403
        const val STATUS_SUCCESS_SEND_CONFIRMATION = 202
        const val STATUS_INVALID_FACEBOOK_ACCESS_TOKEN = 406

        /**
         * These are checked against messageCode, not status; for example, 4030 is the message-code
         * counterpart of status 403.
         */
        const val MESSAGE_CODE_SUCCESS = 2000
        const val MESSAGE_CODE_ACCOUNT_HAS_BEEN_USED = 4021
        const val MESSAGE_CODE_FACEBOOK_HAS_BEEN_USED = 4022
        const val MESSAGE_CODE_MISSING_PARAMETERS = 4024
        const val MESSAGE_CODE_INVALID_EMAIL_FORMAT = 4025
        const val MESSAGE_CODE_INVALID_PASSWORD_FORMAT = 4026
        const val MESSAGE_CODE_INVALID_CONFIRM_PASSWORD = 4027
        const val MESSAGE_CODE_EMAIL_HAS_BEEN_USED = 4028
        const val MESSAGE_CODE_INVALID_CLIENT_ID_OR_SECRET = 4030
        const val MESSAGE_CODE_SUCCESS_SEND_CONFIRMATION = 2021
        const val MESSAGE_CODE_INVALID_FACEBOOK_ACCESS_TOKEN = 4060
    }
}
