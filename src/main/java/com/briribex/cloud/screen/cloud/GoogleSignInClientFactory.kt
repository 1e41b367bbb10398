/*
 * Builds a Google sign-in client that asks for the user's email, account id and an ID token tied
 * to the OAuth client id from ApiConstants.
 */
package com.briribex.cloud.screen.cloud

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.briribex.cloud.apirequester.ApiConstants

object GoogleSignInClientFactory {
    fun create(context: Context): GoogleSignInClient {
        // The ID token is issued for that client id, so a backend holding the same id can verify
        // it.
        val signInOption = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestId()
            .requestIdToken(ApiConstants.getGoogleOauthClientId())
            .build()
        return GoogleSignIn.getClient(context, signInOption)
    }
}
