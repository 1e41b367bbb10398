/*
 * Describes a JSON request body for creating a video, mapped by Gson through each SerializedName
 * key. Nested Creator and SchoolInfo values become nested JSON objects, and only title is
 * required.
 */
package com.briribex.cloud.retrofit.anizone.v1.data

import com.google.gson.annotations.SerializedName

/**
 * JvmOverloads gives Java callers constructors that take title plus a leading run of the optional
 * parameters in declaration order, so setting countryId from Java means passing every earlier
 * argument too.
 */
data class PostCreateVideo2017VideoMeta @JvmOverloads constructor(
    @SerializedName("title")
    val title: String,
    @SerializedName("creators")
    val creators: List<Creator>? = null,
    @SerializedName("made_by_AD")
    val madeByAD: Boolean? = null,
    @SerializedName("school_id")
    val schoolId: Int? = null,
    @SerializedName("categories")
    val categories: List<Int>? = null,
    @SerializedName("school_info")
    val schoolInfo: SchoolInfo? = null,
    @SerializedName("language_id")
    val languageId: Int? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("country_id")
    val countryId: Int? = null,
    @SerializedName("tags")
    val tags: List<String>? = null,
    @SerializedName("anitech_id")
    val anitechId: Int? = null
) {
    /**
     * One element of the creators list, with both fields nullable.
     */
    data class Creator(
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("credit_id")
        val creditId: Int? = null,
    )

    /**
     * Value under "school_info", with all four string fields nullable.
     */
    data class SchoolInfo(
        @SerializedName("address")
        val address: String? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("desc")
        val desc: String? = null,
        @SerializedName("url")
        val url: String? = null
    )
}
