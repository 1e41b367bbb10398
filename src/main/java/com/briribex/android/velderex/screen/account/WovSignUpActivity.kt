/*
 * Customizes the shared sign-up screen to report an analytics event when sign-up finishes. It
 * reads "log_event_path" from saved state or the intent, the same way WovLoginActivity does, and
 * keeps it across recreation. When sign-up finishes, the event name depends on whether the billing
 * repository reports paid access. Login and third-party sign-up navigation point to the Wov
 * subclasses.
 */
package com.briribex.android.velderex.screen.account

import analytics2.EventBroadcaster
import android.os.Bundle
import com.briribex.android.velderex.model.iap.WovBillingRepository
import com.briribex.cloud.screen.login.LoginActivity
import com.briribex.cloud.screen.signup.SignUpActivity
import com.briribex.cloud.screen.signup.SignUpWithThirdPtyActivity
import org.koin.android.ext.android.inject

class WovSignUpActivity : SignUpActivity() {

    private var logEventPath: String? = null

    override fun onSignUpFinished() {
        // No event is sent when the activity was started without a path.
        logEventPath?.let {
            val bundle = Bundle().apply {
                // The path is the bundle key and "Success" is its value, so a path p yields {p:
                // "Success"}.
                putString(it, "Success")
            }
            // The repository is resolved from Koin here, only once sign-up finishes. A true result
            // picks "Signup_Aft_Subsid"; otherwise "Signup_Bfr_Subsid" is sent.
            val hasPaidPlan = inject<WovBillingRepository>().value.canAccessC365OrWovPro()
            EventBroadcaster.instance.dispatchEvent(
                    if (hasPaidPlan) {
                        "Signup_Aft_Subsid"
                    } else {
                        "Signup_Bfr_Subsid"
                    }, bundle
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved value takes priority over the intent extra; the path is null when neither has
        // it.
        logEventPath = savedInstanceState?.getString("log_event_path")
                ?: intent.getStringExtra("log_event_path")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        logEventPath?.let { outState.putString("log_event_path", it) }
    }

    override fun getThirdPartyActivityClass(): Class<out SignUpWithThirdPtyActivity> =
            WovSignUpThirdPtyActivity::class.java

    override fun getLoginActivityClass(): Class<out LoginActivity> = WovLoginActivity::class.java
}
