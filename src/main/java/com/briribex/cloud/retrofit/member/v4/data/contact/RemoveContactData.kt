package com.briribex.cloud.retrofit.member.v4.data.contact

import com.google.gson.annotations.SerializedName
import com.briribex.cloud.retrofit.rx.ResponseInfo

/**
 * 移除聯絡人
 */
data class RemoveContactData(
    @SerializedName("code") override val status: Int?,
    @SerializedName("message") override val message: String?,
    @SerializedName("error_code") override val messageCode: Int?
) : ResponseInfo
