package accountinfo.ui

import android.view.View
import com.briribex.cloud.screen.accountInfo.AccountInfoActivity

class ActionClickListener(private val mActivity: AccountInfoActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Every click, whatever the view, is forwarded to onAdditionalAction.
        mActivity.onAdditionalAction()
    }
}
