package com.briribex.cloud.retrofit.member.v4.body.info

import com.google.gson.annotations.SerializedName

/**
 * 編輯使用者資訊. Only the fields given are changed; null fields are left out of the JSON.
 */
data class ModifyMemberInfoBody(
    @SerializedName("first_name") val firstName: String? = null,
    @SerializedName("last_name") val lastName: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("birthday") val birthday: String? = null,
    @SerializedName("country") val country: String? = null,
    @SerializedName("display_name") val displayName: String? = null,
    @SerializedName("lang") val lang: String? = null
)
