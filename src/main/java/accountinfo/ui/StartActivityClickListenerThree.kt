/*
 * Opens the class named by the activity's profileInfoClass on every click, through a fresh
 * explicit intent with no extras attached.
 */
package accountinfo.ui

import android.content.Intent
import android.view.View
import com.briribex.cloud.screen.accountInfo.AccountInfoActivity

class StartActivityClickListenerThree(private val mActivity: AccountInfoActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val profileIntent = Intent(mActivity, mActivity.profileInfoClass)
        mActivity.startActivity(profileIntent)
    }
}
