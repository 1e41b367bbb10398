/*
 * On each click, creates a new HintDialogFragment and shows it through the activity's support
 * fragment manager, using the fragment's own dialogTag.
 */
package accountinfo.ui

import android.view.View
import com.briribex.cloud.screen.accountInfo.AccountInfoActivity
import com.briribex.cloud.screen.fragment.HintDialogFragment

class HintDialogClickListener(private val mActivity: AccountInfoActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val fragment = HintDialogFragment()
        fragment.show(
            mActivity.supportFragmentManager, fragment.dialogTag
        )
    }
}
