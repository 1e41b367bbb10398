/*
 * Gson maps a reply holding a message and a data object into this model; Data has no fields, so
 * its keys are ignored.
 */
package com.briribex.cloud.retrofit.datacenter.v3.file.data

import com.google.gson.annotations.SerializedName

data class CleanDeleteFileData(
    @SerializedName("message") val message: String,
    @SerializedName("data") val data: Data
) {
    class Data()
}
