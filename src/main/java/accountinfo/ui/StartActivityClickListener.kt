/*
 * On click, starts the activity class given by the screen's profileInfoClass with a new explicit
 * intent that carries no extras.
 */
package accountinfo.ui

import android.content.Intent
import android.view.View
import com.briribex.cloud.screen.accountInfo.AccountInfoActivity

class StartActivityClickListener(private val mActivity: AccountInfoActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val profileIntent = Intent(mActivity, mActivity.profileInfoClass)
        mActivity.startActivity(profileIntent)
    }
}
