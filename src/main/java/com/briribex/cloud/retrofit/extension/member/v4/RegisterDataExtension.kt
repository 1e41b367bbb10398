/*
 * Builds LoginWith3rdPtyData or UserInfo from the v4 registration response, or returns null for
 * null input. The login form takes the access token, token type, expiry, refresh token and
 * creation time from the nested tokenInfo. All of these are therefore null when tokenInfo is
 * absent.
 */
package com.briribex.cloud.retrofit.extension.member.v4

import com.briribex.cloud.model.member.LoginWith3rdPtyData
import com.briribex.cloud.model.member.UserInfo
import com.briribex.cloud.retrofit.member.v4.data.setup.RegisterData

fun RegisterData.Data?.toLoginData(): LoginWith3rdPtyData? {
    val memberData = this ?: return null

    return LoginWith3rdPtyData().also {
        it.access_token = memberData.tokenInfo?.accessToken
        it.token_type = memberData.tokenInfo?.tokenType
        it.expires_in = memberData.tokenInfo?.expiresIn
        it.refresh_token = memberData.tokenInfo?.refreshToken
        it.account = memberData.account
        it.name = memberData.name
        // The login form's created_at is the token's creation time converted to a string, while
        // toUserInfo uses the member's own createdAt.
        it.created_at = memberData.tokenInfo?.createdAt?.toString()
        it.version_email_log_release_time = null
        // confirmed is first copied as received, null included, and then reassigned when it is
        // non-null.
        it.confirmed = memberData.confirmed
        memberData.confirmed?.let { confirmed -> it.confirmed = confirmed }
        memberData.bounced?.let { bounced -> it.bounced = bounced }
        it.unconfirmed_email = memberData.unconfirmedEmail
        it.current_time = memberData.currentTime
        it.freeze_at = null
        it.email = memberData.email
        it.uuid = memberData.uuid
        it.is_new_regiester = memberData.isNewMember
        memberData.complainted?.let { complainted -> it.complainted = complainted }
    }
}

fun RegisterData.Data?.toUserInfo(): UserInfo? {
    val member = this ?: return null

    return UserInfo()
        .also { toMember ->
            toMember.account = member.account
            toMember.name = member.name
            toMember.created_at = member.createdAt
            toMember.version_email_log_release_time = null
            member.confirmed?.let { toMember.confirmed = it }
            member.bounced?.let { toMember.bounced = it }
            toMember.unconfirmed_email = member.unconfirmedEmail
            toMember.current_time = member.currentTime
            // freeze_at and unconfirmed_email_info are always null in the user form, because the
            // registration response is not read for them.
            toMember.freeze_at = null
            toMember.email = member.email
            toMember.uuid = member.uuid
            member.complainted?.let { toMember.complainted = it }
            toMember.unconfirmed_email_info = null
        }
}
