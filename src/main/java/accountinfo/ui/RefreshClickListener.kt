/*
 * On click, runs the activity's onPrimaryAction first, then signs out through the activity's view
 * model.
 */
package accountinfo.ui

import android.view.View
import com.briribex.cloud.screen.accountInfo.AccountInfoActivity

class RefreshClickListener(private val mActivity: AccountInfoActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        mActivity.onPrimaryAction()
        mActivity.viewModel.signOut()
    }
}
