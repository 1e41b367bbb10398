/*
 * Email address and bounced flag, read from JSON keys of the same names.
 */
package com.briribex.cloud.retrofit.member.common

data class UnconfirmedEmailInfo(
    val email: String?,
    val bounced: Boolean?
)
