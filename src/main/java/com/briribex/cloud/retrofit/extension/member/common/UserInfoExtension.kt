/*
 * Converts the common member UserInfo response into the model UserInfo, or returns null for null
 * input. The nested unconfirmed email info goes through toUnConfirmedEmailInfo from the same
 * package.
 */
package com.briribex.cloud.retrofit.extension.member.common

import com.briribex.cloud.model.member.UserInfo

/**
 * The receiver is written fully qualified because the imported name UserInfo refers to the model
 * type returned here.
 */
fun com.briribex.cloud.retrofit.member.common.UserInfo?.toUserInfo(): UserInfo? {
    val thisUserInfo = this ?: return null

    val toUserInfo = UserInfo()
        .also { toUserInfo ->
            toUserInfo.account = thisUserInfo.account
            toUserInfo.name = thisUserInfo.name
            toUserInfo.created_at = thisUserInfo.createdAt
            toUserInfo.version_email_log_release_time = thisUserInfo.versionEmailLogReleaseTime
            // Null flags are skipped, so the model keeps its defaults for them.
            thisUserInfo.confirmed?.let { toUserInfo.confirmed = it }
            thisUserInfo.bounced?.let { toUserInfo.bounced = it }
            toUserInfo.unconfirmed_email = thisUserInfo.unconfirmedEmail
            toUserInfo.current_time = thisUserInfo.currentTime
            toUserInfo.freeze_at = thisUserInfo.freezeAt
            toUserInfo.email = thisUserInfo.email
            toUserInfo.uuid = thisUserInfo.uuid
            thisUserInfo.complainted?.let { toUserInfo.complainted = it }
            toUserInfo.unconfirmed_email_info = thisUserInfo.unconfirmedEmailInfo.toUnConfirmedEmailInfo()
        }

    return toUserInfo
}
