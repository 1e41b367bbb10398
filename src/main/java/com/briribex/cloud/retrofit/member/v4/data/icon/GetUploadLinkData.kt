/*
 * Gson model for a reply carrying a presign URL; it implements ResponseInfo so callers can read
 * the outcome through that interface.
 */
package com.briribex.cloud.retrofit.member.v4.data.icon

import com.google.gson.annotations.SerializedName
import com.briribex.cloud.retrofit.rx.ResponseInfo

/**
 * The wire keys differ from the property names: "code" fills status and "error_code" fills
 * messageCode.
 */
data class GetUploadLinkData(
    @SerializedName("code")
    override val status: Int?,

    @SerializedName("message")
    override val message: String?,

    @SerializedName("error_code")
    override val messageCode: Int?,

    @SerializedName("data")
    val data: Data?
) : ResponseInfo {
    data class Data(
        @SerializedName("presign_url")
        val presignUrl: String?
    )
}
