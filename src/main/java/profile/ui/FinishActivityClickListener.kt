/*
 * A click handler that closes the profile info activity, whichever view was clicked.
 */
package profile.ui

import android.view.View
import com.briribex.cloud.screen.profileInfo.ProfileInfoActivity

class FinishActivityClickListener(val activity: ProfileInfoActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.finish()
    }
}
