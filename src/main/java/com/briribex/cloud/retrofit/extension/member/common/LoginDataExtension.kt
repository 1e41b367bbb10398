/*
 * Copies a common LoginData response field by field into LoginWith3rdPtyData, or returns null when
 * the response is null. The token and profile fields both come from the same flat source object.
 */
package com.briribex.cloud.retrofit.extension.member.common

import com.briribex.cloud.model.member.LoginWith3rdPtyData
import com.briribex.cloud.retrofit.member.common.LoginData

fun LoginData?.toLoginData(): LoginWith3rdPtyData? {
    val thisLoginData = this ?: return null

    val toLoginWith3rdPtyData = LoginWith3rdPtyData()
        .also { toLoginData ->
            toLoginData.access_token = thisLoginData.accessToken
            toLoginData.token_type = thisLoginData.tokenType
            toLoginData.expires_in = thisLoginData.expiresIn
            toLoginData.refresh_token = thisLoginData.refreshToken
            toLoginData.account = thisLoginData.account
            toLoginData.name = thisLoginData.name
            toLoginData.created_at = thisLoginData.createdAt
            toLoginData.version_email_log_release_time = thisLoginData.versionEmailLogReleaseTime
            // confirmed, bounced and complainted are written only when non-null. A missing flag
            // therefore keeps LoginWith3rdPtyData's own default rather than being cleared.
            thisLoginData.confirmed?.let { toLoginData.confirmed = it }
            thisLoginData.bounced?.let { toLoginData.bounced = it }
            toLoginData.unconfirmed_email = thisLoginData.unconfirmedEmail
            toLoginData.current_time = thisLoginData.currentTime
            toLoginData.freeze_at = thisLoginData.freezeAt
            toLoginData.email = thisLoginData.email
            toLoginData.uuid = thisLoginData.uuid
            // The target field is spelled is_new_regiester and is filled from isNewRegister.
            toLoginData.is_new_regiester = thisLoginData.isNewRegister
            thisLoginData.complainted?.let { toLoginData.complainted = it }
        }

    return toLoginWith3rdPtyData
}
