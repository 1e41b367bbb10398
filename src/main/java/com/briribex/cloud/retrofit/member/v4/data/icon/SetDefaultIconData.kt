/*
 * Gson model for the reply to setting a default icon; it carries only the ResponseInfo fields,
 * with "code" mapped to status and "error_code" to messageCode.
 */
package com.briribex.cloud.retrofit.member.v4.data.icon

import com.google.gson.annotations.SerializedName
import com.briribex.cloud.retrofit.rx.ResponseInfo

data class SetDefaultIconData(
    @SerializedName("code")
    override val status: Int?,

    @SerializedName("message")
    override val message: String?,

    @SerializedName("error_code")
    override val messageCode: Int?
) : ResponseInfo
