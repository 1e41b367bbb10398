package com.briribex.cloud.retrofit.member.v4.body.icon

import com.google.gson.annotations.SerializedName

/**
 * Points the member's icon at an image uploaded through the presigned upload link.
 */
data class SetCustomIconBody(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("icon_url") val iconUrl: String
)
