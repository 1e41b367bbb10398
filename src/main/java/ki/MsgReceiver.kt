package ki

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import com.briribex.cloud.cloudmessage.CloudMessageManager
import com.briribex.cloud.cloudmessage.CloudMsgNotificationSender

/**
 * Turns a push message's data (title, body, image) into a notification whose tap reaches the
 * app's action handler. Blocks while a picture downloads, so it runs off the main thread.
 */
class MsgReceiver {

    fun onReceive(context: Context, data: Bundle?) {
        val manager: CloudMessageManager? = CloudMessageManager.getInstance()
        if (manager?.debug == true) Log.d("MsgReceiver", "Push message: $data")
        IconNotificationSender(manager).send(context, data ?: Bundle())
    }

    /**
     * Takes the large icon from the app's icon loader.
     */
    private class IconNotificationSender(private val manager: CloudMessageManager?) : CloudMsgNotificationSender() {
        override fun provideLargeIconBitmap(context: Context): Bitmap? = manager?.pushLoader?.loadIcon(context)
    }
}
