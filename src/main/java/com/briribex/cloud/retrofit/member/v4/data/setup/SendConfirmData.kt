/*
 * Gson model of the confirmation-send reply, exposing its code, message and error code through
 * ResponseInfo.
 */
package com.briribex.cloud.retrofit.member.v4.data.setup

import com.google.gson.annotations.SerializedName
import com.briribex.cloud.retrofit.rx.ResponseInfo

data class SendConfirmData (
    @SerializedName("code") override val status: Int?,
    @SerializedName("message") override val message:String?,
    @SerializedName("error_code") override val messageCode:Int?
): ResponseInfo
