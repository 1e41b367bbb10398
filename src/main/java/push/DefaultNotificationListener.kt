/*
 * Handles a tapped push notification by opening the app's launcher activity, with the message data
 * passed along as extras.
 */
package push

import android.content.Context
import android.content.Intent
import android.os.Bundle
import notification.NotificationActionHandler

/**
 * Opens the app's launcher screen with the message's data as extras.
 */
class DefaultNotificationListener : NotificationActionHandler() {
    override fun onAction(context: Context, payload: Bundle) {
        // An app without a launcher activity gives no intent, so nothing opens.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtras(payload)
        context.startActivity(intent)
    }
}
