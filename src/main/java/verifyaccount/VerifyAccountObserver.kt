package verifyaccount

import androidx.lifecycle.Observer
import app.dialog.AppHelper
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.account.VerifyAccountDialogFragment
import com.briribex.cloud.screen.model.KdanCloudUser.SendConfirmResponse

/**
 * Shows what the verify e-mail screen's last request answered: the mail was sent again, the
 * address is verified (the screen closes), or it is not verified yet.
 */
class VerifyAccountObserver(private val fragment: VerifyAccountDialogFragment) : Observer<SendConfirmResponse?> {
    override fun onChanged(response: SendConfirmResponse?) {
        when (response) {
            SendConfirmResponse.SUCCESS ->
                AppHelper.showSnackbar(fragment.context, fragment.view, R.color.colorText, R.string.email_link_send_success)
            SendConfirmResponse.ALREADY_CONFIRMED -> VerifyAccountDialogFragment.showSucAndDismiss(fragment)
            null -> AppHelper.showSnackbar(fragment.context, fragment.view, R.color.colorText, R.string.email_auth_not_verified)
        }
    }
}
