/*
 * Opens the account recovery screen when third-party sign-up completes.
 */
package com.briribex.android.velderex.screen.account

import android.content.Intent
import com.briribex.cloud.screen.signup.SignUpWithThirdPtyActivity

class WovSignUpThirdPtyActivity : SignUpWithThirdPtyActivity() {

    override fun onSignUpCompleted() {
        startActivity(Intent(this, WovRecoveryAccountActivity::class.java))
    }
}
