/*
 * Hides the soft keyboard for a view once that view loses focus. Gaining focus does nothing.
 */
package profile.ui

import android.view.View
import com.briribex.cloud.screen.profileInfo.ProfileInfoActivity

class FocusLostListener(val activity: ProfileInfoActivity) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            return
        }
        ProfileInfoActivity.hideKeyboard(activity, v)
    }
}
