/*
 * Launches the given intent unchanged and reports only whether the activity finished with
 * RESULT_OK.
 */
package com.briribex.android.velderex.screen.editor.export

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

internal class ResultOkContract : ActivityResultContract<Intent, Boolean>() {

  override fun createIntent(context: Context, input: Intent): Intent = input

  override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
    // Returned data is ignored, and RESULT_CANCELED yields false.
    return resultCode == Activity.RESULT_OK
  }
}
