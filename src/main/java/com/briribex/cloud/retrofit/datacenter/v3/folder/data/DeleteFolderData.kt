package com.briribex.cloud.retrofit.datacenter.v3.folder.data

import com.google.gson.annotations.SerializedName

/**
 * Answer of the folder delete calls; like CleanDeleteFileData, only the message is read.
 */
data class DeleteFolderData(
    @SerializedName("message") val message: String
)
