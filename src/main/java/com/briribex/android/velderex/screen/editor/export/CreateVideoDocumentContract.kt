/*
 * Opens the system create-document picker for an MP4 file and returns the chosen destination Uri.
 */
package com.briribex.android.velderex.screen.editor.export

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract

internal class CreateVideoDocumentContract : ActivityResultContract<String, Uri?>() {

  override fun createIntent(context: Context, input: String): Intent {
    // The input string becomes the suggested file name that the picker shows.
    return Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("video/mp4")
      .putExtra(Intent.EXTRA_TITLE, input)
  }

  override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
    // A cancelled picker or a missing intent yields null.
    if (intent == null || resultCode != Activity.RESULT_OK) return null
    return intent.data
  }
}
