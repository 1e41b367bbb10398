/*
 * Handles the contact action on the recovery screen. It sets an anonymous Zendesk identity with no
 * name or email and then opens the help center through AppHelper.
 */
package com.briribex.android.velderex.screen.account

import app.dialog.AppHelper
import com.briribex.cloud.screen.login.RecoveryAccountActivity
import zendesk.core.AnonymousIdentity
import zendesk.core.Identity
import zendesk.core.Zendesk

class WovRecoveryAccountActivity : RecoveryAccountActivity() {

    override fun onContactUs() {
        val identity: Identity = AnonymousIdentity.Builder()
            .withNameIdentifier(null)
            .withEmailIdentifier(null)
            .build()
        // Set before the help center opens, so the help center starts with this anonymous
        // identity.
        Zendesk.INSTANCE.setIdentity(identity)
        AppHelper.helper.openHelpCenter(this)
    }
}
