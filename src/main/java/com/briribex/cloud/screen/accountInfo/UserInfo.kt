/*
 * Holds a user's name, email and icon URL, any of which may be null.
 */
package com.briribex.cloud.screen.accountInfo

data class UserInfo(
        val userName: String?,
        val userEmail: String?,
        val userIconUrl: String?
)
