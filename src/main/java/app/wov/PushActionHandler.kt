/*
 * Turns a notification payload into activities to start: MainActivity is launched every time, and
 * the action and params strings may put an extra on it or add a second intent above it.
 * TaskStackBuilder starts MainActivity with its parent stack, then the optional intent, so backing
 * out of that second screen returns to MainActivity.
 */
package app.wov

import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.briribex.android.velderex.MainActivity
import com.briribex.android.velderex.WovApplication
import com.briribex.android.velderex.model.cloudservice.DataSyncService
import com.briribex.android.velderex.screen.account.WovSignUpActivity
import notification.NotificationActionHandler
import java.util.Objects

class PushActionHandler(val application: WovApplication) : NotificationActionHandler() {

    override fun onAction(context: Context, payload: Bundle) {
        val action = payload.getString("action")
        val extras = payload.getString("params")

        val dataSyncService: DataSyncService? = WovApplication.dataSyncService
        Objects.requireNonNull(application)

        val mainIntent = Intent(context, MainActivity::class.java)

        var intent: Intent? = null
        // A missing or unknown action matches no branch, leaving MainActivity alone.
        when (action) {
            "open_app_view" -> {
                // For example "newsletter" only tags mainIntent with params=newsletter, "register"
                // opens sign-up above it, and any other value changes nothing.
                when (extras) {
                    "register" -> intent = Intent(context, WovSignUpActivity::class.java)
                    "all_access_pack" -> mainIntent.putExtra("params", "all_access_pack")
                    "newsletter" -> mainIntent.putExtra("params", "newsletter")
                    "deluxe_pack" -> mainIntent.putExtra("params", "deluxe_pack")
                }
            }
            "open_store" -> {
                // Empty or missing params adds nothing; otherwise params is used as the app id in
                // the store details URL.
                if (!TextUtils.isEmpty(extras)) {
                    intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("http://play.google.com/store/apps/details?id=$extras")
                }
                intent = intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            "open_url" -> {
                // Here params is parsed as the whole URI to view.
                intent = if (!TextUtils.isEmpty(extras)) {
                    Intent(Intent.ACTION_VIEW, Uri.parse(extras))
                } else {
                    null
                }
                intent = intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            "rateus" -> {
                // Always opens the market page of this app's own package name.
                intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=${context.applicationContext.packageName}")
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        }

        // mainIntent must come first so the optional intent sits on top of it in the started
        // stack.
        TaskStackBuilder.create(context).apply {
            addNextIntentWithParentStack(mainIntent)
            if (intent != null)
                addNextIntent(intent)
        }.startActivities()
    }

}
