/*
 * Gson model of a cloud file listing where every field is nullable, so callers must null-check
 * message, data and each Data field.
 */
package com.briribex.cloud.retrofit.datacenter.v3.file.data

import com.google.gson.annotations.SerializedName

data class FileListAtCloudData(@SerializedName("message") val message: String?, @SerializedName("data") val data: Data?) {
    /**
     * Gson leaves any absent key null, and fileList holds plain strings.
     */
    data class Data(
        @SerializedName("bucket_name") val bucketName: String?,
        @SerializedName("key_prefix") val keyPrefix: String?,
        @SerializedName("file_list") val fileList: List<String>?
    )
}
