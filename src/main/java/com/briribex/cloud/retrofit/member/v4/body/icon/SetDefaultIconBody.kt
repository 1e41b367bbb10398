package com.briribex.cloud.retrofit.member.v4.body.icon

import com.google.gson.annotations.SerializedName

/**
 * 設定預設圖片作為會員圖片: an icon_id from the default icon list.
 */
data class SetDefaultIconBody(
    @SerializedName("icon_id") val iconId: String
)
