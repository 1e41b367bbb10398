package initializer

import android.content.Context
import com.briribex.videosdk.init.KMVideoSdk
import com.google.firebase.FirebaseApp

/**
 * Sets up, when the application starts, the libraries that need it before their first use.
 */
object LibraryInitializer {

    fun initialize(context: Context) {
        val appContext = context.applicationContext
        // Crashlytics and Analytics, which the application reads next, need the default app.
        FirebaseApp.initializeApp(appContext)
        // Loads the video engine and hands it the licence from the manifest, if there is one.
        KMVideoSdk.init(appContext)
    }
}
