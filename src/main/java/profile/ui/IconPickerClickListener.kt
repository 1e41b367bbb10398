/*
 * Opens the icon picker bottom sheet, then hides the keyboard for the clicked view.
 */
package profile.ui

import android.view.View
import com.briribex.cloud.screen.profileInfo.ProfileInfoActivity

class IconPickerClickListener(val activity: ProfileInfoActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        ProfileInfoActivity.showBottomSheet(activity)
        ProfileInfoActivity.hideKeyboard(activity, v)
    }
}
