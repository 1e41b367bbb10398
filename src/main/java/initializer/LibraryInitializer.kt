package initializer

import android.content.Context
import com.briribex.cloud.apirequester.ApiConstants
import com.briribex.videosdk.init.KMVideoSdk
import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp

/**
 * Sets up, when the application starts, the libraries that need it before their first use.
 */
object LibraryInitializer {

    fun initialize(context: Context) {
        val appContext = context.applicationContext
        // Crashlytics and Analytics, which the application reads next, need the default app.
        FirebaseApp.initializeApp(appContext)
        // Facebook sign-in and the account screen's profile need the SDK started, with the app id
        // from the manifest.
        FacebookSdk.sdkInitialize(appContext)
        // Loads the video engine and hands it the licence from the manifest, if there is one.
        KMVideoSdk.init(appContext)
        // The cloud clients keep the host they are built with: the manifest's hosts come first.
        ApiConstants.initHostsFromMetaData(appContext)
    }
}
