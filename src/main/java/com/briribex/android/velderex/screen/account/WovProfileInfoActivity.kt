/*
 * Closes the profile info screen as soon as a save succeeds.
 */
package com.briribex.android.velderex.screen.account

import com.briribex.cloud.screen.profileInfo.ProfileInfoActivity

class WovProfileInfoActivity : ProfileInfoActivity() {

    override fun onSaveSucceeded() {
        finish()
    }
}
