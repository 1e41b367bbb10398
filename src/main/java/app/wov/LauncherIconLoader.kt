/*
 * Loads the launcher icon as a Bitmap through Glide, blocking the caller, and returns null if
 * loading throws.
 */
package app.wov

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.briribex.android.velderex.R
import notification.NotificationIconLoader

class LauncherIconLoader : NotificationIconLoader() {

    override fun loadIcon(context: Context): Bitmap? {
        var result: Bitmap? = null

        try {
            // Int.MIN_VALUE is Glide's SIZE_ORIGINAL, asking for the drawable's own size; get()
            // blocks, and on the main thread Glide throws, giving null.
            result =
                Glide.with(context)
                    .asBitmap()
                    .load(R.drawable.ic_launcher)
                    .submit(Int.MIN_VALUE, Int.MIN_VALUE)
                    .get()
        } catch (ignore: Exception) {}

        return result
    }

}
