/*
 * Gson model for profile settings: language, display name and icon details, nesting IconUrl
 * through IconInfo.
 */
package com.briribex.cloud.retrofit.member.common

import com.google.gson.annotations.SerializedName

data class ProfileData(
    @SerializedName("lang")
    val language: String?,
    @SerializedName("icon_info")
    val iconInfo: IconInfo?,
    @SerializedName("display_name")
    val displayName: String?
) {
    /**
     * Pairs the sized icon URLs with the value of icon_default_id.
     */
    data class IconInfo(
        @SerializedName("icon_url")
        val iconUrl: IconUrl?,
        @SerializedName("icon_default_id")
        val iconDefaultId: String?
    )
}
