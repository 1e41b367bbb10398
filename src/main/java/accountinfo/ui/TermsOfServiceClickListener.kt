/*
 * On click, reads the terms of service URL from the string resources and passes it to the
 * activity's onTextAction.
 */
package accountinfo.ui

import android.view.View
import com.briribex.android.velderex.R
import com.briribex.cloud.screen.accountInfo.AccountInfoActivity

class TermsOfServiceClickListener(private val mActivity: AccountInfoActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val termsOfServiceURL = mActivity.getString(R.string.termsOfServiceURL)
        mActivity.onTextAction(termsOfServiceURL)
    }
}
