package com.briribex.cloud.retrofit.datacenter.v3.share.data

import com.google.gson.annotations.SerializedName

/**
 * Gson model of the folder-token response: a message plus a data object with the folder id and its
 * access token.
 */
data class FolderTokenData(
    @SerializedName(value = "message")
    val message: String,
    @SerializedName(value = "data")
    val data: Data
) {
    data class Data(
        /**
         * The folder ID
         */
        @SerializedName(value = "folder_id")
        val folderId: Int,
        /**
         * A folder access token
         */
        @SerializedName(value = "folder_token")
        val folderToken: String
    )
}
