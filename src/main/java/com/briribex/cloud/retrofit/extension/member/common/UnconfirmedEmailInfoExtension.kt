/*
 * Converts the network UnconfirmedEmailInfo into the model UnConfirmedEmailInfo, or returns null
 * for null input.
 */
package com.briribex.cloud.retrofit.extension.member.common

import com.briribex.cloud.model.member.UnConfirmedEmailInfo
import com.briribex.cloud.retrofit.member.common.UnconfirmedEmailInfo

fun UnconfirmedEmailInfo?.toUnConfirmedEmailInfo(): UnConfirmedEmailInfo? {
    val thisUnconfirmedEmailInfo = this ?: return null

    val toUnconfirmedEmailInfo = UnConfirmedEmailInfo()
        .also { toUnconfirmedEmailInfo ->
            toUnconfirmedEmailInfo.email = thisUnconfirmedEmailInfo.email
            // A missing bounced value becomes the string "false".
            toUnconfirmedEmailInfo.bounced = thisUnconfirmedEmailInfo.bounced?.toString() ?: "false"
        }

    return toUnconfirmedEmailInfo
}
