package facebook

/**
 * The read permissions the Facebook log-in asks for: the e-mail address the cloud account needs.
 */
object FacebookPermissions {
    val READ_PERMISSIONS = listOf("email", "public_profile")
}
