/*
 * Models a response body that Gson fills by mapping the JSON keys code, message and error_code
 * onto the ResponseInfo properties status, message and messageCode.
 */
package com.briribex.cloud.retrofit.member.v4.data.setup

import com.google.gson.annotations.SerializedName
import com.briribex.cloud.retrofit.rx.ResponseInfo

data class ForgetPasswordData(
    @SerializedName("code") override val status: Int?,
    @SerializedName("message") override val message: String?,
    @SerializedName("error_code") override val messageCode: Int?
) : ResponseInfo
