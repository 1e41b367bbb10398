/*
 * Checks how a tapped push notification is routed once the app has started. tap puts action and
 * params into one Bundle, hands it to the launcher notification listener held by
 * CloudMessageManager.instance, then empties Robolectric's record of started activities. Because
 * the record is emptied each time, the taps in the test never see each other's activities. After
 * each test, stop clears the manager singleton and stops Koin, so no state carries over.
 */
package com.briribex.android.velderex.start

import android.content.Intent
import android.os.Bundle
import com.briribex.android.velderex.MainActivity
import com.briribex.android.velderex.screen.account.WovSignUpActivity
import com.briribex.cloud.cloudmessage.CloudMessageManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A tapped push notification, as the started app routes it (the handler WovApplication installs):
 * MainActivity first, then the screen or link the message names.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StartActivitiesShadow::class])
class PushRoutingTest {

    @After
    fun stop() {
        // Clears the shared manager so no later test finds the handler this one used.
        CloudMessageManager.instance = null
        stopKoin()
    }

    /** The activities one tap starts, in order. */
    private fun tap(action: String, params: String?): List<Intent> {
        val app = RuntimeEnvironment.getApplication()
        // params may be null, as for rateus, and putString then stores a null value under the key.
        CloudMessageManager.instance.launcherNotificationListener.onAction(app, Bundle().apply {
            putString("action", action)
            putString("params", params)
        })
        val shadow = shadowOf(app)
        // nextStartedActivity removes one recorded start per call, latest first, and returns null
        // once none are left, which ends the sequence; reversing restores start order, so the
        // sign-up tap gives MainActivity then WovSignUpActivity.
        return generateSequence { shadow.nextStartedActivity }.toList().reversed()
    }

    @Test
    fun pushActionsOpenTheirScreensAboveTheMainScreen() {
        val packageName = RuntimeEnvironment.getApplication().packageName

        val signUp = tap("open_app_view", "register")
        assertEquals(listOf(MainActivity::class.java.name, WovSignUpActivity::class.java.name), signUp.map { it.component?.className })

        // An in-app pack screen starts no second activity: MainActivity alone, with the params
        // passed on as an extra.
        val pack = tap("open_app_view", "all_access_pack").single()
        assertEquals(MainActivity::class.java.name, pack.component?.className)
        assertEquals("all_access_pack", pack.getStringExtra("params"))

        val url = tap("open_url", "https://example.org/news")
        // Index 1 is the view intent started above MainActivity at index 0.
        assertEquals("https://example.org/news", url[1].dataString)
        assertEquals(Intent.ACTION_VIEW, url[1].action)

        val store = tap("open_store", "com.example.other")
        // The store address is built from the params as the package id.
        assertEquals("http://play.google.com/store/apps/details?id=com.example.other", store[1].dataString)

        val rate = tap("rateus", null)
        // With null params, rate us points at the app's own package on the market scheme.
        assertEquals("market://details?id=$packageName", rate[1].dataString)

        // An empty address starts only MainActivity, and that intent carries no params extra.
        val emptyUrl = tap("open_url", "").single()
        assertEquals(MainActivity::class.java.name, emptyUrl.component?.className)
        assertNull(emptyUrl.getStringExtra("params"))
    }
}
