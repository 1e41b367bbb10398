package notification

import android.content.Context
import android.graphics.Bitmap

/**
 * Supplies the large icon of a push notification that brings no picture of its own; null for none.
 * Called off the main thread.
 */
abstract class NotificationIconLoader {
    abstract fun loadIcon(context: Context): Bitmap?
}
