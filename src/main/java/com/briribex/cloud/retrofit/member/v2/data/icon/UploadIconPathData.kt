/*
 * Holds a nullable presigned URL that Gson reads from the JSON key presign_url. It also defines
 * named status constants, such as 200 for success.
 */
package com.briribex.cloud.retrofit.member.v2.data.icon

import com.google.gson.annotations.SerializedName

data class UploadIconPathData(
        @SerializedName("presign_url")
        val presignUrl: String?
) {
    companion object {
        const val STATUS_SUCCESS = 200
        const val STATUS_BAD_REQUEST = 400
        const val STATUS_UNAUTHORIZED = 401
        const val STATUS_INVALID_CLIENT_ID_OR_SECRET = 403
    }
}
