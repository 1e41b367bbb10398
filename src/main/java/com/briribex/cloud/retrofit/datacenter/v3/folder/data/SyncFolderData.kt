package com.briribex.cloud.retrofit.datacenter.v3.folder.data

import com.google.gson.annotations.SerializedName

/**
 * Answer of PUT folders/sync_architecture; same shape as SyncFileData.
 */
data class SyncFolderData(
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
