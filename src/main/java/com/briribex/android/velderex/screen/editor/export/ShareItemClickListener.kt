/*
 * Handles taps in the share list. Ids that are not ShareEnum values are ignored, and nothing
 * happens before an export file exists. For a share entry it stops the preview on the UI thread
 * and builds a FileProvider content Uri for the file. It logs the chosen item, then routes to
 * YouTube through the fragment, an Instagram story intent, the Facebook share dialog or a system
 * chooser. When Instagram or Facebook cannot be used, the share menu is dismissed and a snackbar
 * names the missing app.
 */
package com.briribex.android.velderex.screen.editor.export

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import app.anim.FunctionAdapter.OnFunctionClickListener
import app.dialog.AppHelper
import app.export.StopPreviewTask
import analytics2.EventBroadcaster
import com.facebook.share.model.ShareVideo
import com.facebook.share.model.ShareVideoContent
import com.facebook.share.widget.ShareDialog
import com.briribex.android.velderex.R

internal class ShareItemClickListener(
  private val recyclerView: RecyclerView,
  private val fragment: ExportProjectVideoFragment,
  private val anchorView: View,
) : OnFunctionClickListener {
  override fun onFunctionClick(position: Int, modeFunctionId: Any, integer: Int?) {
    // The guard also smart-casts the id so that the when below can match enum values.
    if (modeFunctionId !is VideoShareFunction.Companion.ShareEnum) {
      return
    }

    // With no export file, the tap is dropped before the preview stops or any event is logged.
    val shareFile = fragment.viewModel.exportFile ?: return
    (fragment.activity as Activity?)?.runOnUiThread(StopPreviewTask(fragment))
    // The authority must match the FileProvider declared for the app, or getUriForFile throws
    // IllegalArgumentException.
    val authority = "${recyclerView.context?.packageName}.fileprovider"
    val shareFileUri = recyclerView.context?.let {
      FileProvider.getUriForFile(it, authority, shareFile)
    }

    // Analytics tracking
    val name = modeFunctionId.eventName
    // The item is logged before branching, so the event is recorded even when the target app turns
    // out to be unavailable.
    val logBundle = Bundle()
    logBundle.putString("item_name", name)
    EventBroadcaster.instance.dispatchEvent("Share_Btn_Items", logBundle)

    when (modeFunctionId) {
      VideoShareFunction.Companion.ShareEnum.YOUTUBE -> {
        fragment.startYoutubeShare()
      }
      VideoShareFunction.Companion.ShareEnum.IG_STORY -> {
        val shareIntent = Intent("com.instagram.share.ADD_TO_STORY")
        shareIntent.setDataAndType(shareFileUri, "video/mp4")
        // Assigning flags replaces all others with a read grant, so the receiving app can open the
        // content Uri.
        shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

        // A null result means no installed activity handles the story action. The snackbar branch
        // then runs instead of startActivity, which would throw ActivityNotFoundException.
        val availablePackage = recyclerView.context.packageManager.resolveActivity(
          shareIntent,
          0 // 0 means no flags.
        )
        if (availablePackage != null) {
          fragment.startActivity(shareIntent)
        } else {
          ExportProjectVideoFragment.dismissShareMenu(fragment)
          AppHelper.showSnackbar(
            recyclerView.context,
            anchorView,
            R.color.colorText,
            fragment.getString(
              R.string.app_not_installed,
              fragment.getString(R.string.instagram),
            ),
          )
        }
      }
      VideoShareFunction.Companion.ShareEnum.FB -> {
        // Check for facebook install
        if (ShareDialog.canShow(ShareVideoContent::class.java)) {
          // The Facebook branch builds its own Uri with the same authority pattern and passes it
          // as the video's local URL.
          val videoUri: Uri? = recyclerView.context?.let {
            FileProvider.getUriForFile(
              it,
              "${it.packageName}.fileprovider",
              shareFile
            )
          }
          val video = ShareVideo.Builder()
            .setLocalUrl(videoUri)
            .build()
          val content = ShareVideoContent.Builder()
            .setVideo(video)
            .build()

          ShareDialog(fragment).run {
            show(content, ShareDialog.Mode.AUTOMATIC)
          }
        } else {
          ExportProjectVideoFragment.dismissShareMenu(fragment)
          AppHelper.showSnackbar(
            recyclerView.context,
            anchorView,
            R.color.colorText,
            fragment.getString(
              R.string.app_not_installed,
              fragment.getString(R.string.facebook),
            ),
          )
        }
      }
      VideoShareFunction.Companion.ShareEnum.OTHERS -> {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "video/*"
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareFileUri)
        // The chooser wraps an ACTION_SEND with a video type, carrying the content Uri as the
        // stream extra.
        fragment.startActivity(Intent.createChooser(shareIntent, fragment.getString(R.string.export_to)))
      }
      else -> Unit
    }
  }
}
