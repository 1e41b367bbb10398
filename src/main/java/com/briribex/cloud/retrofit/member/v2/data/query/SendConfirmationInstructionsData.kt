/*
 * Parses the reply to a request for confirmation instructions into the shared status, message and
 * message code, with no payload.
 */
package com.briribex.cloud.retrofit.member.v2.data.query

import com.google.gson.annotations.SerializedName
import com.briribex.cloud.retrofit.rx.ResponseInfo

data class SendConfirmationInstructionsData(
    @SerializedName("code")
    override val status: Int?,

    override val message: String?,

    @SerializedName("message_code")
    override val messageCode: Int?

) : ResponseInfo {

    /**
     * Only success, bad client credentials and an unknown user are defined, each as a status and
     * message-code pair.
     */
    companion object {
        const val STATUS_SUCCESS = 200
        const val STATUS_INVALID_CLIENT_ID_OR_SECRET = 403
        const val STATUS_USER_NOT_FOUND = 404

        const val MESSAGE_CODE_SUCCESS = 2000
        const val MESSAGE_CODE_INVALID_CLIENT_ID_OR_SECRET = 4030
        const val MESSAGE_CODE_USER_NOT_FOUND = 4041
    }

}
