package com.google.firebase.auth

/**
 * Stand-in for Firebase Authentication's sign-in result (called members only).
 */
interface AuthResult {
    val credential: AuthCredential?
}

/**
 * Stand-in for Firebase Authentication's credential (called members only).
 */
open class AuthCredential(val provider: String)

/**
 * Stand-in for an OAuth provider's credential (called members only): the tokens the app hands to
 * the member centre.
 */
class OAuthCredential(
    provider: String,
    val accessToken: String?,
    val idToken: String?,
    val secret: String?,
) : AuthCredential(provider)
