/*
 * Customizes the shared login screen. It sends the sign-up and third-party sign-up flows to the
 * Wov subclasses and sends Apple sign-in to the account recovery screen. It also carries a
 * "log_event_path" string from the launching intent, keeps it across recreation, and forwards it
 * to WovSignUpActivity.
 */
package com.briribex.android.velderex.screen.account

import android.content.Intent
import android.os.Bundle
import com.briribex.cloud.screen.login.LoginActivity
import com.briribex.cloud.screen.signup.SignUpActivity
import com.briribex.cloud.screen.signup.SignUpWithThirdPtyActivity

class WovLoginActivity : LoginActivity() {

    private var logEventPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved value wins over the intent extra, so the path survives recreation; it stays null
        // if neither holds it.
        logEventPath = savedInstanceState?.getString("log_event_path")
                ?: intent.getStringExtra("log_event_path")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key is written only when a path exists.
        logEventPath?.let { outState.putString("log_event_path", it) }
    }

    override fun getSignUpWithThirdPtyClass(): Class<out SignUpWithThirdPtyActivity> =
            WovSignUpThirdPtyActivity::class.java

    override fun getSignUpClass(): Class<out SignUpActivity> = WovSignUpActivity::class.java

    override fun createSignUpIntent(): Intent {
        val intent = Intent(this, WovSignUpActivity::class.java)
        // Put even when null; WovSignUpActivity reads the same key.
        intent.putExtra("log_event_path", logEventPath)
        return intent
    }

    override fun startAppleSignIn() {
        startActivity(Intent(this, WovRecoveryAccountActivity::class.java))
    }
}
