package profile.ui

import android.content.Intent
import android.view.View
import com.briribex.cloud.screen.profileInfo.ProfileInfoActivity

/**
 * Opens the picture picker; ProfileInfoActivity takes the picked picture under request code 32774.
 */
class UploadPhotoClickListener(val activity: ProfileInfoActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        activity.startActivityForResult(intent, 32774)
        activity.bottomSheetDialog.dismiss()
    }
}
