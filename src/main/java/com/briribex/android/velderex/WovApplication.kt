/*
 * Boots the app process: onCreate starts the Koin container, then installs global RxJava and
 * uncaught-exception handlers, initializes libraries, and records the project count as a Firebase
 * user property. It then sets up Zendesk support, binds the data sync service, starts billing
 * preparation on the main scope and configures cloud messaging. Koin must be started before any
 * getKoin lookup, including the lazy billing repository. The companion object holds a
 * DataSyncService reference and caches its service handler.
 */
package com.briribex.android.velderex

import android.app.Application
import android.content.Context
import android.content.Intent
import analytics2.EventBroadcaster
import analytics2.FirebaseLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.briribex.android.velderex.model.cloudservice.DataSyncService
import com.briribex.android.velderex.model.iap.WovBillingRepository
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.cloud.CloudInitializer
import com.briribex.cloud.KdanCloudKoinModule
import com.briribex.cloud.cloudmessage.CloudMessageManager
import com.briribex.cloud.cloudmessage.topic.SubscribeTopicHelper
import com.briribex.cloud.model.KdanCloudWorkManagerProvider
import com.zendesk.logger.Logger
import initializer.LibraryInitializer
import io.reactivex.plugins.RxJavaPlugins
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import push.DefaultNotificationListener
import app.wov.DataSyncConnection
import app.wov.LauncherIconLoader
import app.wov.PushActionHandler
import app.wov.RxErrorHandler
import app.wov.UncaughtCrashHandler
import zendesk.core.AnonymousIdentity
import zendesk.core.Zendesk
import zendesk.support.Support

class WovApplication : Application(), KdanCloudWorkManagerProvider, CoroutineScope by MainScope() {

    init {
        // The initializer runs when the object is constructed, before onCreate, so the cloud debug
        // flag is already off when any cloud code starts.
        com.briribex.cloud.Config.isDebug = false
    }

    /**
     * Resolved from Koin on first access, which happens inside the coroutine launched at the end
     * of onCreate, after startKoin.
     */
    private val billingRepository: WovBillingRepository by lazy { getKoin().get<WovBillingRepository>() }

    private fun initZendesk() {
        Logger.setLoggable(false)
        val zendesk = Zendesk.INSTANCE
        zendesk.init(applicationContext, getString(R.string.com_zendesk_sdk_url), getString(R.string.com_zendesk_sdk_identifier), getString(R.string.com_zendesk_sdk_clientIdentifier))
        zendesk.setIdentity(AnonymousIdentity())
        Support.INSTANCE.init(zendesk)
    }

    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@WovApplication)
            modules(listOf(wovModule, repoModule, KdanCloudKoinModule.cloudModule))
        }
        RxJavaPlugins.setErrorHandler(RxErrorHandler)
        Thread.setDefaultUncaughtExceptionHandler(UncaughtCrashHandler)
        LibraryInitializer.initialize(this)

        // Calling value on a fresh lazy evaluates it at once, so this is really an eager Koin
        // lookup; the same holds at the other lazy calls below.
        val projectRepository = lazy { getKoin().get<WovProjectRepository>() }.value
        val projectCount = projectRepository.getProjectCount()
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        FirebaseAnalytics.getInstance(applicationContext).setAnalyticsCollectionEnabled(true)
        val eventBroadcaster = lazy { getKoin().get<EventBroadcaster>() }.value
        // A count of 3 becomes the property value "3".
        val projects = projectCount.toString()
        // Only the Firebase logger receives the project count user property
        val firebaseLogger = eventBroadcaster.listeners.firstOrNull { it is FirebaseLogger } as FirebaseLogger?
        if (firebaseLogger != null) {
            // When no listener is a FirebaseLogger, the property is simply not set.
            firebaseLogger.analytics.setUserProperty("Projects", projects)
        }

        initZendesk()

        val dataSyncConnection = DataSyncConnection()
        val dataSyncIntent = Intent(this, DataSyncService::class.java)
        // BIND_AUTO_CREATE creates the service if it is not already running; DataSyncConnection
        // receives the connection callbacks.
        bindService(dataSyncIntent, dataSyncConnection, Context.BIND_AUTO_CREATE)

        // MainScope dispatches to the main thread, so billing preparation runs after the current
        // main-thread work rather than inline here.
        launch {
            billingRepository.prepareBilling()
        }
        setupForCloud()
    }

    override fun onTerminate() {
        super.onTerminate()
        initZendesk()
    }

    private fun setupForCloud() {
        // Create the shared cloud messaging instance on first use
        if (CloudMessageManager.instance == null) {
            // The second null check inside the lock stops two threads from both creating an
            // instance.
            synchronized(CloudMessageManager::class.java) {
                if (CloudMessageManager.instance == null) {
                    CloudMessageManager.instance = CloudMessageManager(false)
                }
            }
        }
        // Each call replaces the listener and icon loader on the shared instance.
        CloudMessageManager.instance.apply {
            launcherNotificationListener = PushActionHandler(this@WovApplication)
            pushLoader = LauncherIconLoader()
            if (launcherNotificationListener == null) {
                launcherNotificationListener = DefaultNotificationListener()
            }
        }
        lazy {
            getKoin().get<SubscribeTopicHelper>()
        }.value.platform = SubscribeTopicHelper.TopicPlatform.ANDROID_ONLY
        CloudInitializer.initialize(this)

        // 10 × 60 × 1000 ms = 600000 ms, which is ten minutes.
        com.briribex.cloud.cloudmessage.utils.Config.DELETE_TOKEN_WARNING_INTERVAL_TIME_MS = 10 * 60 * 1000L
    }

    /**
     * WorkManager takes its configuration from the cloud library's helper.
     */
    override fun getWorkManagerConfiguration() = KdanCloudWorkManagerProvider.DefaultHelper.createWorkManagerConfiguration(this)

    companion object {
        var dataSyncService: DataSyncService? = null

        private var serviceHandler: DataSyncService.ServiceHandler? = null

        // The handler is cached from the first non-null service; after that, later changes to
        // dataSyncService are not reflected. It returns null while no service is set.
        fun getServiceHandler(): DataSyncService.ServiceHandler? {
            when (serviceHandler) {
                null -> dataSyncService?.let { it -> serviceHandler = it.serviceHandler }
            }
            return serviceHandler
        }
    }
}
