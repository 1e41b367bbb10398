package com.briribex.android.velderex.screen.account

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.briribex.android.velderex.screen.iap.IapC365Fragment
import com.briribex.cloud.KdanProductGroup
import com.briribex.cloud.screen.accountInfo.AccountInfoActivity
import com.briribex.cloud.screen.model.KdanCloudUser
import com.briribex.cloud.screen.profileInfo.ProfileInfoActivity
import org.koin.android.ext.android.inject

/**
 * The account screen of this app: its profile screen, the products it shows, and where its
 * buttons lead.
 */
class WovAccountInfoActivity : AccountInfoActivity() {

    private val user: KdanCloudUser by inject()

    override val email: String
        get() = user.email.orEmpty()

    override val profileInfoClass: Class<out ProfileInfoActivity> = WovProfileInfoActivity::class.java

    /**
     * A member whose e-mail address is not confirmed is asked to verify it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.confirmed.observe(this) { confirmed ->
            if (confirmed == false && supportFragmentManager.findFragmentByTag(VERIFY_ACCOUNT_TAG) == null) {
                VerifyAccountDialogFragment().showNow(supportFragmentManager, VERIFY_ACCOUNT_TAG)
            }
        }
    }

    /**
     * Logging out is done by the view model; nothing more to do here.
     */
    override fun onPrimaryAction() {}

    override fun onSecondaryAction(userEmail: String) = openUrl(userEmail)

    override fun onTertiaryAction() {
        startActivity(Intent(this, WovRecoveryAccountActivity::class.java))
    }

    override fun onTextAction(email: String) = openUrl(email)

    /**
     * The upgrade button opens the subscription plans.
     */
    override fun onAdditionalAction() {
        IapC365Fragment.show(supportFragmentManager, "AccountInfo")
    }

    override fun isProductDisplayable(productGroup: KdanProductGroup): Boolean = when (productGroup) {
        KdanProductGroup.KDAN_CLOUD_STORAGE,
        KdanProductGroup.ALL_ACCESS_PACK,
        KdanProductGroup.WRITE_ON_VIDEO_PRO,
        KdanProductGroup.WOV_PRO_PERMANENT_WITHOUT_CLOUD_STORAGE -> true
        else -> false
    }

    /**
     * The account needs a login: without one the log-in screen opens instead.
     */
    override fun navigateToLogin() {
        if (!user.isLoggedIn()) {
            startActivity(Intent(this, WovLoginActivity::class.java))
            finish()
        }
    }

    private fun openUrl(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    companion object {
        private const val VERIFY_ACCOUNT_TAG = "VerifyAccount"
    }
}
