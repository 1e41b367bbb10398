/*
 * Maps the v1 MemberInfoData.Info into the shared UserInfo model, or returns null for null input.
 */
package com.briribex.cloud.retrofit.extension.member.v1

import com.briribex.cloud.model.member.UserInfo
import com.briribex.cloud.retrofit.extension.member.common.toUnConfirmedEmailInfo
import com.briribex.cloud.retrofit.member.v1.data.MemberInfoData

fun MemberInfoData.Info?.toUserInfo(): UserInfo? {
    val thisMemberData = this ?: return null

    return UserInfo()
        .also { toMember ->
            toMember.account = thisMemberData.account
            toMember.name = thisMemberData.name
            // createdAt and the other date fields are passed through as received, without parsing.
            toMember.created_at = thisMemberData.createdAt
            toMember.version_email_log_release_time = thisMemberData.versionEmailLogReleaseTime
            // confirmed, bounced and complainted are copied only when non-null, so UserInfo's
            // defaults stay in place otherwise.
            thisMemberData.confirmed?.let { toMember.confirmed = it }
            thisMemberData.bounced?.let { toMember.bounced = it }
            toMember.unconfirmed_email = thisMemberData.unconfirmedEmail
            toMember.current_time = thisMemberData.currentTime
            toMember.freeze_at = thisMemberData.freezeAt
            toMember.email = thisMemberData.email
            toMember.uuid = thisMemberData.uuid
            thisMemberData.complainted?.let { toMember.complainted = it }
            // A null unconfirmedEmailInfo yields null here, because toUnConfirmedEmailInfo returns
            // null for null input.
            toMember.unconfirmed_email_info = thisMemberData.unconfirmedEmailInfo.toUnConfirmedEmailInfo()
        }
}
