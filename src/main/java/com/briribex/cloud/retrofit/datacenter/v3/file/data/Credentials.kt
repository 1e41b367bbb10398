/*
 * Gson model of temporary credentials, mapping the snake_case JSON keys onto camelCase properties;
 * expiration stays a raw string and is not parsed as a date.
 */
package com.briribex.cloud.retrofit.datacenter.v3.file.data

import com.google.gson.annotations.SerializedName

data class Credentials(
    @SerializedName("access_key_id") val accessKeyId: String,
    @SerializedName("secret_access_key") val secretAccessKey: String,
    @SerializedName("session_token") val sessionToken: String,
    @SerializedName("expiration") val expiration: String
)
