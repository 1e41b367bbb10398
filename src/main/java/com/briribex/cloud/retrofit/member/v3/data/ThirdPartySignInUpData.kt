/*
 * Gson target for a third-party sign-in or sign-up reply that maps the JSON "code" field to status
 * and carries nullable LoginData.
 */
package com.briribex.cloud.retrofit.member.v3.data

import com.google.gson.annotations.SerializedName
import com.briribex.cloud.retrofit.member.common.LoginData

data class ThirdPartySignInUpData(
    @SerializedName("code") val status: Int?,
    val message: String?,
    val data: LoginData?)
