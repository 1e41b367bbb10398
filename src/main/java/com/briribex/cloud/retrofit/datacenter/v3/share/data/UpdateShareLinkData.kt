package com.briribex.cloud.retrofit.datacenter.v3.share.data

import com.google.gson.annotations.SerializedName

data class UpdateShareLinkData(
    @SerializedName(value = "message")
    val message: String,
    @SerializedName(value = "data")
    val data: Data
) {
    /**
     * Gson sets fields by reflection, so a missing status yields null despite the non-null type.
     */
    data class Data(
        /**
         * The status attribute value of the shared link after update
         */
        @SerializedName(value = "status")
        val status: String
    )
}
