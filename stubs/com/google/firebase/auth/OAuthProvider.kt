package com.google.firebase.auth

/**
 * Stand-in for Firebase Authentication's OAuth provider (called members only): a provider id such
 * as "apple.com".
 */
class OAuthProvider private constructor(val providerId: String) {

    class Builder internal constructor(private val providerId: String) {
        fun build(): OAuthProvider = OAuthProvider(providerId)
    }

    companion object {
        @JvmStatic
        fun newBuilder(providerId: String): Builder = Builder(providerId)
    }
}
