/*
 * A click handler that only opens the icon picker bottom sheet and leaves the keyboard as it is.
 */
package profile.ui

import android.view.View
import com.briribex.cloud.screen.profileInfo.ProfileInfoActivity

class IconPickerToggleListener(val activity: ProfileInfoActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        ProfileInfoActivity.showBottomSheet(activity)
    }
}
