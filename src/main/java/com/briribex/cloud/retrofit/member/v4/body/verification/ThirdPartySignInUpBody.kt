package com.briribex.cloud.retrofit.member.v4.body.verification

import com.google.gson.annotations.SerializedName

/**
 * 第三方註冊、登入. omniauthToken is the provider's token (the id token for Google and Apple);
 * Twitter adds its token secret. email signs up a new member or, with identifyKeyType "bind" and
 * the mailed verificationCode, binds to an existing one. Null fields are left out of the JSON.
 */
data class ThirdPartySignInUpBody(
    @SerializedName("omniauth_token") val omniauthToken: String,
    @SerializedName("provider") val provider: String,
    @SerializedName("client_id") val clientId: String,
    @SerializedName("client_secret") val clientSecret: String,
    @SerializedName("identify_key_type") val identifyKeyType: String? = null,
    @SerializedName("omniauth_secret") val twitterTokenSecret: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("verification_code") val verificationCode: String? = null,
    @SerializedName("google_version") val googleVersion: Int? = null
)
