package com.google.firebase.auth

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * Stand-in for Firebase Authentication, which is not served here (called members only). No
 * provider sign-in can run without the Firebase project and the providers' pages, so each attempt
 * ends in a failed task, which the screens treat as a failed sign-in.
 */
class FirebaseAuth private constructor() {

    fun startActivityForSignInWithProvider(activity: Activity, provider: OAuthProvider): Task<AuthResult> =
        Tasks.forException(UnsupportedOperationException("No sign-in with ${provider.providerId} in this build"))

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
