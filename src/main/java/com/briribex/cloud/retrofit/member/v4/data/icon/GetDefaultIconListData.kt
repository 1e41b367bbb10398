/*
 * Gson model for a list of default icons, each entry carrying an icon id and two URLs.
 */
package com.briribex.cloud.retrofit.member.v4.data.icon

import com.google.gson.annotations.SerializedName

data class GetDefaultIconListData(
    @SerializedName("message")
    val message: String?,

    @SerializedName("data")
    val data: List<Data>?
) {
    /**
     * SerializedName maps the numeric JSON keys "100" and "280" to valid Kotlin property names.
     */
    data class Data(
        @SerializedName("100")
        val iconUrl_100: String?,

        @SerializedName("280")
        val iconUrl_280: String?,

        @SerializedName("icon_id")
        val iconId: String?
    )
}
