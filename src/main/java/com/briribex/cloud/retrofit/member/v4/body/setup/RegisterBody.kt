package com.briribex.cloud.retrofit.member.v4.body.setup

import com.google.gson.annotations.SerializedName

/**
 * 註冊: a new member with e-mail, name and password.
 */
data class RegisterBody(
    @SerializedName("client_id") val clientId: String,
    @SerializedName("client_secret") val clientSecret: String,
    @SerializedName("email") val email: String,
    @SerializedName("name") val name: String,
    @SerializedName("password") val password: String
)
