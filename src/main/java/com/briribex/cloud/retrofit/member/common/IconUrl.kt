/*
 * Gson model holding two icon URLs, keyed by JSON fields "100" and "280".
 */
package com.briribex.cloud.retrofit.member.common

import com.google.gson.annotations.SerializedName

data class IconUrl(
    @SerializedName("100")
    val iconUrl_100: String?,
    @SerializedName("280")
    val iconUrl_280: String?
)
