/*
 * Wraps one nullable message string and defines named status constants, with 200 meaning success,
 * for callers to compare with.
 */
package com.briribex.cloud.retrofit.member.v2.data.icon

data class SetDefaultIconData(
        val message: String?
) {
    companion object {
        const val STATUS_SUCCESS = 200
        const val STATUS_BAD_REQUEST = 400
        const val STATUS_UNAUTHORIZED = 401
        const val STATUS_INVALID_CLIENT_ID_OR_SECRET = 403
    }
}
