package com.briribex.cloud.retrofit.member.v4.data.info

import com.google.gson.annotations.SerializedName
import com.briribex.cloud.retrofit.rx.ResponseInfo

/**
 * Response body for unlink third party site.
 *
 * @property status Response code
 * @property message Description
 * @property messageCode Response error code
 */
data class UnLinkThirdPartyData(
    @SerializedName("code")
    override val status: Int?,

    @SerializedName("message")
    override val message: String?,

    @SerializedName("error_code")
    override val messageCode: Int?
) : ResponseInfo
