package com.briribex.cloud.retrofit.member.v4.body.invite

import com.google.gson.annotations.SerializedName

/**
 * 接受邀請 with the invitation token.
 */
data class AcceptInviteBody(
    @SerializedName("invite_token") val inviteToken: String
)
