package notification

import android.content.Context
import android.os.Bundle

/**
 * What a tapped push notification does: OnClickMsgNotificationService hands it the message's data.
 */
abstract class NotificationActionHandler {
    abstract fun onAction(context: Context, payload: Bundle)
}
