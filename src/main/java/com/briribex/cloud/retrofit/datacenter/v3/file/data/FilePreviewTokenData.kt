/*
 * Gson model of a reply whose data object wraps a single token string, read as data.token.
 */
package com.briribex.cloud.retrofit.datacenter.v3.file.data

import com.google.gson.annotations.SerializedName

data class FilePreviewTokenData(
    @SerializedName("message") val message: String,
    @SerializedName("data") val data: Data
) {
    data class Data(
        @SerializedName("token") val token: String
    )
}
