/*
 * Passes the caller's intent through unchanged and reads the account name extra back from the
 * result, whatever the result code.
 */
package com.briribex.android.velderex.screen.editor.export

import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

internal class AuthAccountContract : ActivityResultContract<Intent, String?>() {

  override fun createIntent(context: Context, input: Intent): Intent = input

  override fun parseResult(resultCode: Int, intent: Intent?): String? {
    // Null when no intent comes back or it lacks the account name extra.
    return intent?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
  }
}
