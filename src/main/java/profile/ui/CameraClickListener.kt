/*
 * Starts a camera capture for the profile avatar. On API 23 and above, a missing camera permission
 * is requested, the sheet is closed and nothing is launched. Otherwise a timestamped JPEG in the
 * activity's cache directory becomes the capture target, and the same file is shared with the view
 * model.
 */
package profile.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import com.briribex.cloud.screen.profileInfo.ProfileInfoActivity
import java.io.File

class CameraClickListener(val activity: ProfileInfoActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // 32770: camera permission request code
                ActivityCompat.requestPermissions(
                    activity, arrayOf(Manifest.permission.CAMERA), 32770
                )
                activity.bottomSheetDialog.dismiss()
                return
            }
        }

        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        activity.cachedAvatarFile = File(activity.cacheDir, "img_" + System.currentTimeMillis() + ".jpg")
        val authority = activity.packageName + ".fileprovider"
        activity.cachedAvatarFile?.let {
            // From API 24 a FileProvider content URI is used and read access is granted to the
            // camera app. Older versions take a plain file URI.
            activity.cameraImageUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(activity.applicationContext, authority, it).apply {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
            } else {
                Uri.fromFile(it)
            }
        }
        // The view model gets the same file that the camera will write into.
        activity.viewModel.pendingAvatarFile = activity.cachedAvatarFile
        intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.cameraImageUri)
        // 32775: camera capture result code
        activity.startActivityForResult(intent, 32775)
        // The sheet is dismissed on both paths: after launching here, and after requesting
        // permission above.
        activity.bottomSheetDialog.dismiss()
    }
}
