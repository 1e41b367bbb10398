/*
 * Gson model of the delete-link response.
 */
package com.briribex.cloud.retrofit.datacenter.v3.share.data

import com.google.gson.annotations.SerializedName

data class DeleteShareLinkData(
    @SerializedName(value = "message")
    val message: String,
    @SerializedName(value = "data")
    val data: Data
) {
    /**
     * Declares no fields, so Gson drops any contents of data.
     */
    class Data
}
