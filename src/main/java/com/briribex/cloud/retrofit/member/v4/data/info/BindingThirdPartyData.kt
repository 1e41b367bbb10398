package com.briribex.cloud.retrofit.member.v4.data.info

import com.google.gson.annotations.SerializedName
import com.briribex.cloud.retrofit.rx.ResponseInfo

/**
 * 綁定第三方
 */
data class BindingThirdPartyData(
        @SerializedName("code") override val status: Int?,
        @SerializedName("message") override val message: String?,
        @SerializedName("error_code") override val messageCode: Int?
) : ResponseInfo
