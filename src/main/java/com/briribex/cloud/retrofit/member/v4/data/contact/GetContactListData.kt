package com.briribex.cloud.retrofit.member.v4.data.contact

import com.google.gson.annotations.SerializedName
import com.briribex.cloud.retrofit.rx.ResponseInfo

/**
 * 聯絡人列表
 */
data class GetContactListData(
    @SerializedName("code") override val status: Int?,
    @SerializedName("message") override val message: String?,
    @SerializedName("error_code") override val messageCode: Int?,
    @SerializedName("data") val data: List<Contact>?
) : ResponseInfo
