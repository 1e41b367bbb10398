/*
 * On click, reads the privacy policy URL from the string resources and hands it to the activity's
 * onSecondaryAction.
 */
package accountinfo.ui

import android.view.View
import com.briribex.android.velderex.R
import com.briribex.cloud.screen.accountInfo.AccountInfoActivity

class PrivacyPolicyClickListener(private val mActivity: AccountInfoActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val privacyPolicyURL = mActivity.getString(R.string.privacyPolicyURL)
        mActivity.onSecondaryAction(privacyPolicyURL)
    }
}
