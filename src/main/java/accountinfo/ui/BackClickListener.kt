/*
 * Forwards any click to the activity's onBackPressed, regardless of which view was clicked.
 */
package accountinfo.ui

import android.view.View
import com.briribex.cloud.screen.accountInfo.AccountInfoActivity

class BackClickListener(private val mActivity: AccountInfoActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        mActivity.onBackPressed()
    }
}
