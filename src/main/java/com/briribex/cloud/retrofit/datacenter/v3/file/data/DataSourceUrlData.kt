/*
 * Gson model of a reply whose data field is a bare string, not an object.
 */
package com.briribex.cloud.retrofit.datacenter.v3.file.data

import com.google.gson.annotations.SerializedName

data class DataSourceUrlData(
    @SerializedName("message") val message: String,
    @SerializedName("data") val data: String
)
