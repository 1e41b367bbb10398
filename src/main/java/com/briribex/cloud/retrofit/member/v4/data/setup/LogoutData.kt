/*
 * Carries the same three nullable ResponseInfo fields as a response body, so a JSON key that is
 * absent is read as null.
 */
package com.briribex.cloud.retrofit.member.v4.data.setup

import com.google.gson.annotations.SerializedName
import com.briribex.cloud.retrofit.rx.ResponseInfo

data class LogoutData(
    @SerializedName("code") override val status: Int?,
    @SerializedName("message") override val message: String?,
    @SerializedName("error_code") override val messageCode: Int?
) : ResponseInfo
