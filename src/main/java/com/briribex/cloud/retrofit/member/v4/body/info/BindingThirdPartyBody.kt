package com.briribex.cloud.retrofit.member.v4.body.info

import com.google.gson.annotations.SerializedName

/**
 * 第三方帳號綁定: the provider's token (and Twitter's secret) to bind to the signed-in member.
 */
data class BindingThirdPartyBody(
    @SerializedName("provider") val provider: String,
    @SerializedName("omniauth_token") val omniauthToken: String?,
    @SerializedName("omniauth_secret") val omniauthSecret: String? = null
)
