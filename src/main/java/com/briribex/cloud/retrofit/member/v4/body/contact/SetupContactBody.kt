package com.briribex.cloud.retrofit.member.v4.body.contact

import com.google.gson.annotations.SerializedName

/**
 * 新增聯絡人.
 */
data class SetupContactBody(
    @SerializedName("email") val email: String,
    @SerializedName("name") val name: String? = null
)
