/*
 * Follows one push from arrival to the app's handler. A data message goes to
 * CloudMsgFcmListenerService, which posts a notification; the notification's tap intent is then
 * run through OnClickMsgNotificationService. setUp installs a CloudMessageManager whose launcher
 * listener only records each payload, so the test can read what the tap delivered. tearDown clears
 * that singleton and stops Koin.
 */
package com.briribex.cloud

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.briribex.cloud.cloudmessage.CloudMessageManager
import com.briribex.cloud.cloudmessage.CloudMsgFcmListenerService
import com.briribex.cloud.cloudmessage.OnClickMsgNotificationService
import com.google.firebase.messaging.RemoteMessage
import notification.NotificationActionHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A pushed data message becomes a notification; tapping it hands the message's data to the app's
 * action handler.
 */
@RunWith(RobolectricTestRunner::class)
class CloudPushTest {

    /**
     * Every payload the recording handler receives, in arrival order.
     */
    private val payloads = mutableListOf<Bundle>()

    @Before
    fun setUp() {
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(KdanCloudKoinModule.cloudModule)
        }
        // Replaced before any service runs, so the tap reaches this recorder and not the app's
        // routing.
        CloudMessageManager.instance = CloudMessageManager(false).apply {
            launcherNotificationListener = object : NotificationActionHandler() {
                override fun onAction(context: Context, payload: Bundle) {
                    payloads.add(payload)
                }
            }
        }
    }

    @After
    fun tearDown() {
        CloudMessageManager.instance = null
        stopKoin()
    }

    @Test
    fun dataMessageBecomesNotificationWhoseTapReachesTheHandler() {
        val app = RuntimeEnvironment.getApplication()
        // Title and body should reach the notification; action and params are what the tap must
        // pass on.
        val message = RemoteMessage(Bundle().apply {
            putString("title", "New templates")
            putString("body", "Try them today")
            putString("action", "open_app_view")
            putString("params", "register")
            putString("google.message_id", "1")
        })

        // Only create is run on the service; onMessageReceived is then called directly with the
        // message.
        Robolectric.buildService(CloudMsgFcmListenerService::class.java).create().get().onMessageReceived(message)

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val deadline = System.currentTimeMillis() + 10_000
        // The notification is posted asynchronously, so the shadow manager is polled every 20 ms
        // for up to ten seconds; single() below also fails if more than one was posted.
        while (notifications.allNotifications.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        val notification = notifications.allNotifications.single()
        assertEquals("New templates", shadowOf(notification).contentTitle)
        assertEquals("Try them today", shadowOf(notification).contentText)

        // The saved intent is what a tap would send, and it must target the click service.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(OnClickMsgNotificationService::class.java.name, tap.component?.className)
        // onHandleIntent is called directly with that same intent, on the test thread.
        Robolectric.buildService(OnClickMsgNotificationService::class.java, tap).create().get().onHandleIntent(tap)

        val payload = payloads.single()
        assertEquals("open_app_view", payload.getString("action"))
        assertEquals("register", payload.getString("params"))
        // The payload carries the title as well, so the handler gets more of the message data than
        // action and params.
        assertNotNull(payload.getString("title"))
    }
}
