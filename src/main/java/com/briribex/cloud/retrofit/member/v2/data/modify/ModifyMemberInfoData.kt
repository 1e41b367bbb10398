/*
 * Holds the Gson-parsed reply to a member-info change: the shared status, message and message
 * code, plus the user profile. Callers compare the codes against the constant pairs below.
 */
package com.briribex.cloud.retrofit.member.v2.data.modify

import com.google.gson.annotations.SerializedName
import com.briribex.cloud.retrofit.member.common.UserInfo
import com.briribex.cloud.retrofit.rx.ResponseInfo

/**
 * Every field is nullable, so a reply that omits a key still parses and leaves that field null,
 * userInfo included.
 */
data class ModifyMemberInfoData(
    @SerializedName("code")
    override val status: Int?,

    override val message: String?,

    @SerializedName("message_code")
    override val messageCode: Int?,

    @SerializedName("userinfo")
    val userInfo: UserInfo?

) : ResponseInfo {

    companion object {
        const val STATUS_SUCCESS = 200
        const val STATUS_INVALID_PARAMETERS = 402
        const val STATUS_INVALID_CLIENT_ID_OR_SECRET = 403
        const val STATUS_USER_NOT_FOUND = 404

        const val MESSAGE_CODE_SUCCESS = 2000
        const val MESSAGE_CODE_INVALID_EMAIL_FORMAT = 4025
        const val MESSAGE_CODE_INVALID_CLIENT_ID_OR_SECRET = 4030
        const val MESSAGE_CODE_USER_NOT_FOUND = 4041
        const val MESSAGE_CODE_EMAIL_HAS_BEEN_USED = 4028
    }

}
