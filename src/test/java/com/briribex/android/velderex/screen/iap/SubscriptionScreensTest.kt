/*
 * Drives the in-app purchase screens under Robolectric, with Koin started from the app's modules
 * and every analytics event captured in events. The plan screen is opened directly through
 * IapC365Fragment.show and read through its binding. The promo is reached through a small
 * navigation graph, and its go button must hand off to the plan screen. Each step relies on idle
 * to run the fragment transactions and clicks queued on the main looper before the result is
 * checked.
 */
package com.briribex.android.velderex.screen.iap

import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.dialog
import androidx.navigation.fragment.fragment
import androidx.navigation.navigation
import analytics2.EventBroadcaster
import analytics2.EventListener
import com.briribex.android.velderex.R
import com.briribex.android.velderex.repoModule
import com.briribex.android.velderex.wovModule
import com.briribex.cloud.CloudInitializer
import com.briribex.cloud.KdanCloudKoinModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
 * The plan screen and the promo that leads to it, with no Google Play store: the plans show their
 * own prices and the free-trial offer, and nothing is paid.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriptionScreensTest {

    /**
     * Filled in order by the listener registered in start, as event name and parameters; the tests
     * read the newest entry, or the newest one with a given name.
     */
    private val events = mutableListOf<Pair<String, Bundle?>>()
    private lateinit var activity: FragmentActivity

    @Before
    fun start() {
        // The app's modules, as WovApplication starts them.
        val app = RuntimeEnvironment.getApplication()
        // Started before each test and stopped in stop, so every test begins with a fresh Koin
        // context holding the same three modules.
        startKoin {
            androidContext(app)
            modules(listOf(wovModule, repoModule, KdanCloudKoinModule.cloudModule))
        }
        CloudInitializer.initialize(app)
        // Every event that reaches this listener is appended to events; the listener ignores its
        // other arguments.
        EventBroadcaster(listOf(object : EventListener {
            override fun onEvent(event: String, param: Bundle?, listener: Class<*>?, label: String?, oncePerTime: String?) {
                events.add(event to param)
            }
        }))
        // setup takes the activity through create, start and resume; the theme is set after that
        // but before any screen is shown, for the views the tests inflate later.
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
    }

    @After
    fun stop() {
        // Koin refuses a second start while a context is running, so without this the next test's
        // startKoin would fail.
        stopKoin()
    }

    /**
     * Runs the tasks posted to the main looper so far, such as fragment transactions, dialog shows
     * and click handlers.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Collects the text of every TextView in a view tree, buttons included, depth first and in
     * child order; other views add nothing, so a tree with no TextView gives an empty list.
     */
    private fun texts(view: android.view.View): List<String> = when (view) {
        is android.widget.TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Looks only in the activity's own fragment manager, so a plan screen shown from a child
     * manager is not found here.
     */
    private fun planScreen(): IapC365Fragment? =
        activity.supportFragmentManager.findFragmentByTag("tagIapC365") as IapC365Fragment?

    @Test
    fun planScreenOpensWithItsThreePlansUnpaid() {
        // The second argument is the entry point that the upgrade event reports under "Enter",
        // which is checked below.
        IapC365Fragment.show(activity.supportFragmentManager, "Settings_Banner")
        idle()

        // binding is only there while the screen's view exists, so the double bang fails the test
        // if the screen did not open.
        val binding = planScreen()!!.binding!!
        // Opened with no choice made, the annual plan is the selected one.
        assertEquals(R.id.iap_c365_radio_annual, binding.iapC365Radiogroup.checkedRadioButtonId)
        assertEquals("USD 9.99 / month", binding.iapC365RadioMonth.text.toString())
        assertTrue(binding.iapC365RadioQuarter.text.contains("USD 19.99 billed every 3 months"))
        assertTrue(binding.iapC365RadioAnnual.text.contains("USD 59.99 billed every year"))
        assertTrue(binding.iapC365Tv.text.contains("7-day free trial, then USD 59.99 / year"))
        assertEquals(5, binding.iapC365Viewpager.adapter!!.itemCount)
        // The newest recorded event must be the upgrade event, with the entry passed to show as
        // its Enter parameter.
        assertEquals("Subs_Btn_Upgrd" to "Settings_Banner", events.last().let { it.first to it.second?.getString("Enter") })

        // Choosing another plan changes the offer; with no store the purchase does not start and
        // the screen says why.
        binding.iapC365RadioMonth.performClick()
        // Picking the monthly plan replaces the annual offer text with the monthly one.
        assertTrue(binding.iapC365Tv.text.contains("3-day free trial, then USD 9.99 / month"))
        // Tapping the offer text asks for the purchase; idle lets the answer reach the screen.
        binding.iapC365Tv.performClick()
        idle()
        // The message is in the plan screen's own dialog window, so its texts are read from that
        // window's decor view and not from the activity's.
        assertTrue(texts(planScreen()!!.dialog!!.window!!.decorView).contains("Google Play is not installed"))
        assertFalse(planScreen()!!.viewModel.billingRepo.canUseFeature())
    }

    @Test
    fun promoOfAProFeatureLeadsToThePlans() {
        val host = NavHostFragment()
        // commitNow attaches the host at once, so its navController can be read on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val navController = host.navController
        // A minimal graph: a plain start destination with id 1, plus the promo dialog under
        // R.id.promo_popup_dialog_in_project.
        navController.graph = navController.navigatorProvider.navigation(startDestination = 1) {
            fragment<Fragment>(1)
            dialog<PromoPopupDialogFragment>(R.id.promo_popup_dialog_in_project)
        }
        // As the export screen does for an unpaid user.
        navController.navigate(R.id.promo_popup_dialog_in_project, Bundle().apply {
            // The promo type goes in as the enum constant's name, in the string argument
            // promoType.
            putString("promoType", PromoType.WATERMARK.name)
        })
        idle()

        // The dialog belongs to the host's child manager; single fails if none or more than one
        // was added.
        val promo = host.childFragmentManager.fragments.filterIsInstance<PromoPopupDialogFragment>().single()
        val title = promo.requireView().findViewById<android.widget.TextView>(R.id.promo_popup_tv_title)
        assertEquals(activity.getString(R.string.iap_removewatermark), title.text.toString())

        promo.requireView().findViewById<android.view.View>(R.id.promo_popup_go).performClick()
        idle()

        // The plan screen is added to the host's child manager, the same one that held the promo.
        assertNotNull(host.childFragmentManager.findFragmentByTag("tagIapC365"))
        // For the watermark promo, the upgrade event records "Watermark" as its entry point.
        assertEquals("Watermark", events.last { it.first == "Subs_Btn_Upgrd" }.second?.getString("Enter"))
        // With the promo dismissed, the navigation is back at the start destination.
        assertEquals(1, navController.currentDestination?.id)
        // The activity's own manager holds no plan screen, so it was shown only from the host.
        assertNull(planScreen())
    }
}
