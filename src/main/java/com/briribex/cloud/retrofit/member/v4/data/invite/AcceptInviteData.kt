package com.briribex.cloud.retrofit.member.v4.data.invite

import com.google.gson.annotations.SerializedName
import com.briribex.cloud.retrofit.rx.ResponseInfo

/**
 * Response body for accept invite.
 *
 * @property status Response code
 * @property data Response data
 * @property message Description
 * @property messageCode Response error code
 */
data class AcceptInviteData(
    @SerializedName("code")
    override val status: Int?,

    @SerializedName("message")
    override val message: String?,

    @SerializedName("error_code")
    override val messageCode: Int?,

    @SerializedName("data")
    val data: Data?
) : ResponseInfo {

    /**
     * Payload under the "data" key. redirectUrl stays null when the JSON has no "redirect_url", so
     * callers must check it before use.
     */
    data class Data(
        @SerializedName("redirect_url")
        val redirectUrl: String?
    )
}
