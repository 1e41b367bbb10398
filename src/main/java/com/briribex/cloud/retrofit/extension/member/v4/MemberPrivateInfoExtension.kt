/*
 * Builds either a LoginWith3rdPtyData or a UserInfo from the v4 private member info, and each
 * builder returns null for null input. Both write null to the version email log release time. The
 * login form leaves the token fields unset and writes null to is_new_regiester.
 */
package com.briribex.cloud.retrofit.extension.member.v4

import com.briribex.cloud.model.member.LoginWith3rdPtyData
import com.briribex.cloud.model.member.UserInfo
import com.briribex.cloud.retrofit.extension.member.common.toUnConfirmedEmailInfo
import com.briribex.cloud.retrofit.member.v4.data.info.MemberPrivateInfoData

fun MemberPrivateInfoData.Data?.toLoginData(): LoginWith3rdPtyData? {
    val memberData = this ?: return null

    return LoginWith3rdPtyData().also {
        it.account = memberData.account
        it.name = memberData.name
        it.created_at = memberData.createdAt
        it.version_email_log_release_time = null
        // confirmed is first written as received, null included, so a missing value replaces the
        // default, unlike bounced and complainted. The next line then reassigns the same value
        // when it is non-null.
        it.confirmed = memberData.confirmed
        memberData.confirmed?.let { confirmed -> it.confirmed = confirmed }
        memberData.bounced?.let { bounced -> it.bounced = bounced }
        it.unconfirmed_email = memberData.unconfirmedEmail
        it.current_time = memberData.currentTime
        it.freeze_at = memberData.freezeAt
        it.email = memberData.email
        it.uuid = memberData.uuid
        it.is_new_regiester = null
        memberData.complainted?.let { complainted -> it.complainted = complainted }
    }
}

fun MemberPrivateInfoData.Data?.toUserInfo(): UserInfo? {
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
            toMember.freeze_at = member.freezeAt
            toMember.email = member.email
            toMember.uuid = member.uuid
            member.complainted?.let { toMember.complainted = it }
            // Only the UserInfo form carries the converted unconfirmed email info.
            toMember.unconfirmed_email_info = member.unconfirmedEmailInfo.toUnConfirmedEmailInfo()
        }
}
