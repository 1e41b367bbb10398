package com.briribex.cloud.retrofit.member.v4.body.info

import com.google.gson.annotations.SerializedName

/**
 * 取得會員詳細資訊 by access token in the body instead of the header.
 */
data class GetMemberPrivateInfoBody(
    @SerializedName("access_token") val accessToken: String
)
