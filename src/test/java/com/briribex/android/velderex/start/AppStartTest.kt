package com.briribex.android.velderex.start

import android.Manifest
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import android.view.View
import android.widget.TextView
import androidx.datastore.preferences.core.edit
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.MainActivity
import com.briribex.android.velderex.R
import com.briribex.android.velderex.dataStore
import com.briribex.android.velderex.model.pref.WovPrefRepository
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import com.briribex.videosdk.edit.nativePort.ProjectDataManager
import standin.cloud.CloudStandInServer
import java.io.File

/**
 * The app as its manifest starts it (WovApplication, then MainActivity), with the cloud stand-in
 * server running: the main screen, its "add" gate, settings and the first-launch tutorial.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    companion object {
        // WovApplication binds DataSyncService at start: Robolectric creates and binds the real
        // service, as the system does, only when asked.
        private const val BIND_REAL_SERVICES = "robolectric.bindRealServices"

        @JvmStatic
        @BeforeClass
        fun bindRealServices() {
            System.setProperty(BIND_REAL_SERVICES, "true")
        }

        @JvmStatic
        @AfterClass
        fun stopBindingRealServices() {
            System.clearProperty(BIND_REAL_SERVICES)
        }
    }

    private lateinit var server: CloudStandInServer
    private var controller: ActivityController<MainActivity>? = null

    @Before
    fun startServer() {
        server = CloudStandInServer.startFor(RuntimeEnvironment.getApplication())
    }

    @After
    fun stop() {
        controller?.pause()?.stop()?.destroy()
        server.stop()
        stopKoin()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Sets the stored first-launch flag, then starts MainActivity and lets the main screen settle.
     */
    private fun launch(firstLaunch: Boolean = false): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        runBlocking {
            withTimeout(20_000) { app.dataStore.edit { it[WovPrefRepository.PrefKeys.tutorialAppKey] = firstLaunch } }
            // The repository reads the flag through its own flow; wait until it has the stored one.
            withTimeout(20_000) {
                KoinJavaComponent.get(WovPrefRepository::class.java).tutorialAppFlow.first { it == firstLaunch }
            }
        }
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        return controller!!.get()
    }

    private fun nav(activity: MainActivity): NavController =
        Navigation.findNavController(activity, R.id.main_nav_host_fragment)

    private fun tapAdd(activity: MainActivity) {
        activity.findViewById<BottomNavigationView>(R.id.main_navigation).selectedItemId = R.id.navigation_add
        idle()
    }

    @Test
    fun mainScreenShowsItsTabs() {
        val activity = launch()

        assertEquals(R.id.main_fragment, nav(activity).currentDestination?.id)
        val tabs = activity.findViewById<BottomNavigationView>(R.id.main_navigation).menu
        assertEquals(listOf("Home", "Add", "Cloud"), (0 until tabs.size()).map { tabs.getItem(it).title.toString() })
        // The home page: templates, the projects heading and the settings entry.
        assertTrue(activity.findViewById<View>(R.id.home_rv_templates).isShown)
        assertTrue(activity.findViewById<View>(R.id.home_iv_settings).isShown)

        ScreenReport.write(activity, File(ScreenReport.targetDir(), "start-screen.png"))
    }

    @Test
    fun firstLaunchShowsTheTutorialOnce() {
        val activity = launch(firstLaunch = true)

        assertEquals(R.id.tutorial_on_board_fragment, nav(activity).currentDestination?.id)
        val dialogView = ScreenReport.dialogRoot()!!
        dialogView.findViewById<TextView>(R.id.tutorial_on_board_tv_go).performClick()
        idle()

        assertEquals(R.id.main_fragment, nav(activity).currentDestination?.id)
        val stored = runBlocking {
            KoinJavaComponent.get(WovPrefRepository::class.java).tutorialAppFlow.first { !it }
        }
        assertFalse(stored)
    }

    @Test
    fun addOpensTemplateSelectionWhoseOutlineOpensTheNewProjectInTheEditor() {
        val activity = launch()

        tapAdd(activity)
        assertEquals(R.id.select_template_fragment, nav(activity).currentDestination?.id)

        // The first template, its outline, then next: the editor holds the new project's scenes.
        activity.findViewById<View>(R.id.select_template_iv_next).performClick()
        idle()
        activity.findViewById<View>(R.id.edit_outline_iv_next).performClick()
        idle()
        assertEquals(R.id.project_editor_fragment, nav(activity).currentDestination?.id)
        assertEquals(Config.templates[0].outlines.size, ProjectDataManager.getKMProject().assetclips.size)
    }

    @Test
    fun addWithThreeProjectsAndNoPurchaseOpensThePromo() {
        val repository = KoinJavaComponent.get(WovProjectRepository::class.java)
        repeat(3) { repository.createProject(arrayListOf(ProjectPod("Scene", "", ""))) }
        val activity = launch()

        tapAdd(activity)

        val navController = nav(activity)
        assertEquals(R.id.promo_popup_dialog_in_main, navController.currentDestination?.id)
        assertEquals("UNLIMITED_PRJ", navController.currentBackStackEntry?.arguments?.getString("promoType"))
    }

    @Test
    fun settingsOpensFromTheMainScreen() {
        val activity = launch()

        activity.findViewById<View>(R.id.home_iv_settings).performClick()
        idle()

        assertEquals(R.id.settings_fragment, nav(activity).currentDestination?.id)
        val texts = ScreenReport.texts(activity.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Settings", "Account", "Help centre", "Contact us")))
    }

    @Test
    fun theRecentProjectOpensInTheEditorAndBackWithConfirmLeavesIt() {
        KoinJavaComponent.get(WovProjectRepository::class.java).createProject(arrayListOf(ProjectPod("Scene", "", "")))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val activity = launch()

        activity.findViewById<View>(R.id.home_recent_local_project).performClick()
        idle()
        assertEquals(R.id.project_editor_fragment, nav(activity).currentDestination?.id)
        assertNotNull(ProjectDataManager.getKMProject())

        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        assertEquals(R.id.main_fragment, nav(activity).currentDestination?.id)
        assertNull(ProjectDataManager.getKMProject())
    }
}
