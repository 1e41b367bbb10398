package com.briribex.cloud.retrofit.member.v4.body.setup

import com.google.gson.annotations.SerializedName

/**
 * 重設密碼: the address the reset mail goes to.
 */
data class ForgetPasswordBody(
    @SerializedName("email") val email: String
)
