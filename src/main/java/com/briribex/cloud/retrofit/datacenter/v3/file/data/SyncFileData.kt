/*
 * Gson model of a sync-check response: a message plus a data object whose need_sync flag maps to
 * needSync.
 */
package com.briribex.cloud.retrofit.datacenter.v3.file.data

import com.google.gson.annotations.SerializedName

data class SyncFileData(
    @SerializedName("message")
    val message: String,
    @SerializedName("data")
    val data: Data,
) {

    data class Data(
        @SerializedName("need_sync")
        val needSync: Boolean,
    )
}
