/*
 * Plain value holding a user's optional name, email and icon URL, plus an update time in
 * milliseconds.
 */
package accountinfo.ui

data class UserInfo(
        val userName: String?,
        val userEmail: String?,
        val userIconUrl: String?,
        val lastUpdateMills: Long
)
