/*
 * Gson model of the download-folder response: a message plus a data object carrying the receiver.
 */
package com.briribex.cloud.retrofit.datacenter.v3.share.data

import com.google.gson.annotations.SerializedName

data class DownloadLinkData(
    @SerializedName(value = "message")
    val message: String,
    @SerializedName(value = "data")
    val data: Data
) {
    data class Data(
        @SerializedName(value = "receiver")
        val receiver: String
    )
}
