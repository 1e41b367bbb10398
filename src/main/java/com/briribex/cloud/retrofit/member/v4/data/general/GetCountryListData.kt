/*
 * Gson model for a country list reply: an envelope with message and code wraps a list of Data
 * entries, and every field is nullable, so keys missing from the JSON stay null.
 */
package com.briribex.cloud.retrofit.member.v4.data.general

import com.google.gson.annotations.SerializedName

data class GetCountryListData(
    @SerializedName("message")
    val message: String?,

    @SerializedName("code")
    val code: Int?,

    @SerializedName("data")
    val data: List<Data>?
) {
    /**
     * Each entry holds name, alpha2, alpha3 and callingCode; the JSON key calling_code maps to
     * callingCode.
     */
    data class Data(
        @SerializedName("name")
        val name: String?,

        @SerializedName("alpha2")
        val alpha2: String?,

        @SerializedName("alpha3")
        val alpha3: String?,

        @SerializedName("calling_code")
        val callingCode: String?
    )
}
