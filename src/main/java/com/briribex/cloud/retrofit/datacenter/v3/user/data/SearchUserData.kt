/*
 * Gson model for a user search: a message and a list of strings.
 */
package com.briribex.cloud.retrofit.datacenter.v3.user.data

import com.google.gson.annotations.SerializedName

data class SearchUserData(
        @SerializedName("message") val message: String,
        @SerializedName("data") val data: List<String>
)
