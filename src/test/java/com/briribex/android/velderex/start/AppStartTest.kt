/*
 * Runs the app end to end under Robolectric, from MainActivity onward, against the server that
 * CloudStandInServer.startFor brings up for each test. A test first sets up stored state through
 * objects held by Koin, such as the first-launch flag, projects or a signed-up member. It then
 * calls launch and steers the screens by clicking views and idling the main looper. Activities
 * that one screen starts are built from the recorded Intent by opened, and work that ends on
 * background threads is waited for by awaitUntil. stop undoes each test in reverse order: it ends
 * the activity, stops the server, then stops Koin.
 */
package com.briribex.android.velderex.start

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.widget.EditText
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.briribex.android.velderex.model.cloudservice.CloudFileManager
import com.briribex.android.velderex.screen.account.WovAccountInfoActivity
import com.briribex.android.velderex.screen.account.WovLoginActivity
import com.briribex.android.velderex.screen.account.WovSignUpActivity
import com.briribex.cloud.model.ThirdPty
import com.briribex.cloud.screen.model.KdanCloudUser
import com.briribex.cloud.screen.model.RegisterUserSingle
import com.facebook.FacebookActivity
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import io.reactivex.Single
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import org.robolectric.shadows.ShadowToast
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import android.view.View
import android.widget.ImageView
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
import com.briribex.android.velderex.screen.projectlist.ProjectItemView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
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
 * server running: the main screen, its "add" gate, settings, the account (sign-up, log-in,
 * verify e-mail), the Cloud tab and the first-launch tutorial.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    /**
     * The property is set once before the class's first test and cleared after its last, so later
     * test classes in the same JVM get the default again.
     */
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

    /**
     * Started fresh before each test; tests look members up through its directory to check what
     * the app sent.
     */
    private lateinit var server: CloudStandInServer
    /**
     * Null until launch runs, so stop skips the activity teardown in tests that never launched it.
     */
    private var controller: ActivityController<MainActivity>? = null

    @Before
    fun startServer() {
        server = CloudStandInServer.startFor(RuntimeEnvironment.getApplication())
    }

    @After
    fun stop() {
        // The activity is taken down first, while the server and Koin it may still use are still
        // up.
        controller?.pause()?.stop()?.destroy()
        server.stop()
        stopKoin()
    }

    /**
     * Runs the work queued on the main looper so far: fragment transactions, navigation and click
     * handlers.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Sets the stored first-launch flag, then starts MainActivity and lets the main screen settle.
     */
    private fun launch(firstLaunch: Boolean = false): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        runBlocking {
            // The DataStore edit suspends until the value is written; the timeout keeps a stuck
            // write from hanging the test.
            withTimeout(20_000) { app.dataStore.edit { it[WovPrefRepository.PrefKeys.tutorialAppKey] = firstLaunch } }
            // The repository reads the flag through its own flow; wait until it has the stored one.
            withTimeout(20_000) {
                KoinJavaComponent.get(WovPrefRepository::class.java).tutorialAppFlow.first { it == firstLaunch }
            }
        }
        // setup takes MainActivity through create, start and resume; the controller is kept so
        // that stop can tear it down.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        return controller!!.get()
    }

    /**
     * The controller of the main nav host, whose current destination the tests compare against.
     */
    private fun nav(activity: MainActivity): NavController =
        Navigation.findNavController(activity, R.id.main_nav_host_fragment)

    private fun tapAdd(activity: MainActivity) {
        // Setting the selected item runs the listener a tap would run; Add then leads either to
        // template selection or to the promo, depending on the stored projects.
        activity.findViewById<BottomNavigationView>(R.id.main_navigation).selectedItemId = R.id.navigation_add
        idle()
    }

    /** Builds the activity that [from] started last, from the Intent it started. */
    private fun <T : Activity> opened(from: Activity, type: Class<T>): T {
        // nextStartedActivity takes the oldest Intent off the recorded queue, so each call sees
        // the next launch; if there is none, the class-name check fails.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent?.component?.className)
        // Building from the same Intent passes its extras to the new activity, and idle lets its
        // first posted work run before the activity is returned.
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }

    /**
     * Polls for up to 20 seconds, idling the main looper and sleeping 50 ms between checks so that
     * network and database threads can post their results.
     */
    private fun awaitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(50)
        }
        // The condition is checked once more after the loop, so a condition met on the last pass
        // still holds and a timeout fails with "timed out".
        assertTrue("timed out", condition())
    }

    /** Signs a member up as the sign-up screen does; they stay logged in. */
    private fun signUp(email: String) {
        val user = KoinJavaComponent.get(KdanCloudUser::class.java)
        // The request hands its answer to the main thread, which the blocked test thread is.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // blockingGet holds the test thread until the server answers; every member signed up here
        // gets the password "pass-word-1" and the name "Member".
        Single.create(RegisterUserSingle(user, email, "pass-word-1", "Member")).blockingGet()
        // Restores the normal main-thread scheduler for the app code that runs afterwards.
        RxAndroidPlugins.reset()
    }

    /** The first row of the Cloud tab's list. */
    private fun cloudRow(activity: MainActivity): View? =
        activity.findViewById<RecyclerView>(R.id.project_list_rv)?.getChildAt(0)

    /** Settings > Account, from the home page. */
    private fun openAccount(activity: MainActivity): WovAccountInfoActivity {
        activity.findViewById<View>(R.id.home_iv_settings).performClick()
        idle()
        // Clicks the first row of this list whose texts include "Account"; first throws if no such
        // row is on screen.
        val list = activity.findViewById<RecyclerView>(R.id.settings_rv)
        (0 until list.childCount).map { list.getChildAt(it) }.first { "Account" in ScreenReport.texts(it) }.performClick()
        idle()
        // That row starts the account activity, which is built from the Intent it recorded.
        return opened(activity, WovAccountInfoActivity::class.java)
    }

    @Test
    fun mainScreenShowsItsTabs() {
        // launch stores a first-launch flag of false by default, so the tutorial is skipped.
        val activity = launch()

        assertEquals(R.id.main_fragment, nav(activity).currentDestination?.id)
        val tabs = activity.findViewById<BottomNavigationView>(R.id.main_navigation).menu
        // The bottom menu's titles are compared in menu order.
        assertEquals(listOf("Home", "Add", "Cloud"), (0 until tabs.size()).map { tabs.getItem(it).title.toString() })
        // The home page: templates, the projects heading and the settings entry.
        assertTrue(activity.findViewById<View>(R.id.home_rv_templates).isShown)
        assertTrue(activity.findViewById<View>(R.id.home_iv_settings).isShown)

        // The class runs in native graphics mode, so the view tree is drawn to real pixels for
        // this image file.
        ScreenReport.write(activity, File(ScreenReport.targetDir(), "start-screen.png"))
    }

    @Test
    fun firstLaunchShowsTheTutorialOnce() {
        // A stored flag of true sends the navigation to the tutorial instead of the main screen.
        val activity = launch(firstLaunch = true)

        assertEquals(R.id.tutorial_on_board_fragment, nav(activity).currentDestination?.id)
        val dialogView = ScreenReport.dialogRoot()!!
        // The go button is looked up under the root that ScreenReport.dialogRoot returns, not in
        // the activity's views.
        dialogView.findViewById<TextView>(R.id.tutorial_on_board_tv_go).performClick()
        idle()

        assertEquals(R.id.main_fragment, nav(activity).currentDestination?.id)
        val stored = runBlocking {
            // Waits until the repository emits false, the value stored once the tutorial is
            // dismissed.
            KoinJavaComponent.get(WovPrefRepository::class.java).tutorialAppFlow.first { !it }
        }
        assertFalse(stored)
    }

    @Test
    fun addOpensTemplateSelectionWhoseOutlineOpensTheNewProjectInTheEditor() {
        val activity = launch()

        // With no stored projects, Add opens template selection.
        tapAdd(activity)
        assertEquals(R.id.select_template_fragment, nav(activity).currentDestination?.id)

        // The first template, its outline, then next: the editor holds the new project's scenes.
        activity.findViewById<View>(R.id.select_template_iv_next).performClick()
        idle()
        activity.findViewById<View>(R.id.edit_outline_iv_next).performClick()
        idle()
        assertEquals(R.id.project_editor_fragment, nav(activity).currentDestination?.id)
        // The editor's project has one asset clip per outline of the first template.
        assertEquals(Config.templates[0].outlines.size, ProjectDataManager.getKMProject().assetclips.size)
    }

    @Test
    fun addWithThreeProjectsAndNoPurchaseOpensThePromo() {
        val repository = KoinJavaComponent.get(WovProjectRepository::class.java)
        // Created before launch, so the home screen and the Add gate find three projects; with no
        // purchase, that many is enough to send Add to the promo.
        repeat(3) { repository.createProject(arrayListOf(ProjectPod("Scene", "", ""))) }
        val activity = launch()

        tapAdd(activity)

        val navController = nav(activity)
        assertEquals(R.id.promo_popup_dialog_in_main, navController.currentDestination?.id)
        // The promo type travels as a string argument of the current back-stack entry.
        assertEquals("UNLIMITED_PRJ", navController.currentBackStackEntry?.arguments?.getString("promoType"))
    }

    @Test
    fun settingsOpensFromTheMainScreen() {
        val activity = launch()

        activity.findViewById<View>(R.id.home_iv_settings).performClick()
        idle()

        assertEquals(R.id.settings_fragment, nav(activity).currentDestination?.id)
        val texts = ScreenReport.texts(activity.window.decorView)
        // The failure message prints every text found, so a missing entry is easy to spot.
        assertTrue(texts.toString(), texts.containsAll(listOf("Settings", "Account", "Help centre", "Contact us")))
    }

    @Test
    fun theAccountFromSettingsSignsUpLogsInAndStartsFacebook() {
        // Logged out, the account screen leads to log-in, and from there to sign-up.
        val account = openAccount(launch())
        val logIn = opened(account, WovLoginActivity::class.java)
        logIn.findViewById<View>(R.id.btn_login_createNewAccount).performClick()
        val signUp = opened(logIn, WovSignUpActivity::class.java)
        signUp.findViewById<EditText>(R.id.et_signUp_name).setText("Fay")
        signUp.findViewById<EditText>(R.id.et_signUp_email).setText("fay@example.com")
        signUp.findViewById<EditText>(R.id.et_signUp_password).setText("fay-pass-1")
        signUp.findViewById<View>(R.id.btn_signUp_submit).performClick()
        // The sign-up screen finishes only after the server has answered, so this wait covers the
        // network round trip.
        awaitUntil { signUp.isFinishing }
        // The server's directory now holds the new member, and the client keeps the session.
        assertNotNull(server.directory.findByEmail("fay@example.com"))
        val user = KoinJavaComponent.get(KdanCloudUser::class.java)
        assertTrue(user.isLoggedIn())

        // onErrorComplete turns a failed log-out request into completion, so a failure does not
        // throw here.
        user.logout().onErrorComplete().blockingAwait()
        // A fresh log-in screen, built directly and not from an Intent.
        val again = Robolectric.buildActivity(WovLoginActivity::class.java).setup().get()
        again.findViewById<EditText>(R.id.et_login_email).setText("fay@example.com")
        again.findViewById<EditText>(R.id.et_login_password).setText("wrong-pass")
        again.findViewById<View>(R.id.btn_login_signin).performClick()
        // The server refuses the wrong password, and the screen says so in a toast.
        awaitUntil { ShadowToast.getTextOfLatestToast() == "Log-in failed" }
        again.findViewById<EditText>(R.id.et_login_password).setText("fay-pass-1")
        again.findViewById<View>(R.id.btn_login_signin).performClick()
        awaitUntil { again.isFinishing }
        assertTrue(user.isLoggedIn())

        again.findViewById<View>(R.id.btn_login_facebook).performClick()
        // Facebook log-in is started for a result, so its Intent is read from the for-result
        // queue.
        assertEquals(FacebookActivity::class.java.name, shadowOf(again).nextStartedActivityForResult?.intent?.component?.className)
    }

    @Test
    fun aMemberWhoSignsInWithGoogleOnTheSignUpScreenLeavesIt() {
        // The member exists and is bound to Google under the same token that the answer below
        // carries, so the server can match the two.
        val member = server.directory.register("ivy@example.com", "Ivy", null)!!
        server.directory.bind(member, ThirdPty.Google.provider, "ivy-google-token")
        val logIn = opened(openAccount(launch()), WovLoginActivity::class.java)
        logIn.findViewById<View>(R.id.btn_login_createNewAccount).performClick()
        val signUp = opened(logIn, WovSignUpActivity::class.java)
        signUp.findViewById<View>(R.id.btn_signUp_google).performClick()
        // Google answers with the chosen account and its id token.
        val account = GoogleSignInAccount.zaa("ivy", "ivy-google-token", "ivy@example.com", null, null, null, null, 0L, "ivy", emptySet())
        // receiveResult answers the Intent the sign-up screen started for a result, with the
        // account in the extra googleSignInAccount.
        shadowOf(signUp).receiveResult(shadowOf(signUp).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("googleSignInAccount", account))
        awaitUntil { signUp.isFinishing }
        // The Google answer alone leaves the member logged in.
        assertTrue(KoinJavaComponent.get(KdanCloudUser::class.java).isLoggedIn())
    }

    @Test
    fun anUploadedProjectIsListedOnTheCloudTabAndDownloadsAgainAndOpens() {
        // Signed up before launch, so the app starts logged in.
        signUp("gus@example.com")
        val repository = KoinJavaComponent.get(WovProjectRepository::class.java)
        val id = repository.createProject(arrayListOf(ProjectPod("Scene", "", "")))
        val name = repository.getProject(id)!!.name
        // Granted up front, so the app's checks for reading storage pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val events = mutableListOf<CloudFileManager.CloudEvent>()
        // Records every cloud event in order for the rest of the test; the observer is never
        // removed.
        KoinJavaComponent.get(CloudFileManager::class.java).eventLiveData.observeForever { events.add(it) }
        val activity = launch()

        // Uploaded from the recent project on the home page, it is listed on the Cloud tab with today's date.
        awaitUntil { KoinJavaComponent.get(CloudFileManager::class.java).hasCloudSpaceLeft() }
        activity.findViewById<View>(R.id.home_recent_local_project).findViewById<View>(R.id.item_project_btn_start_sync).performClick()
        // The upload counts as done once UploadFinished has been seen, whatever events came before
        // it.
        awaitUntil { CloudFileManager.CloudEvent.UploadFinished in events }
        activity.findViewById<BottomNavigationView>(R.id.main_navigation).selectedItemId = R.id.navigation_cloud
        awaitUntil { cloudRow(activity) != null }
        val row = cloudRow(activity)!!
        // With the project both local and in the cloud, the row shows no sync button.
        assertFalse(row.findViewById<View>(R.id.item_project_btn_start_sync).isShown)
        assertEquals(name, row.findViewById<TextView>(R.id.item_project_tv_title).text.toString())
        // The row's info text must begin with today's date in the pattern dd MMM yyyy and the
        // default locale.
        val today = SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date())
        assertTrue(row.findViewById<TextView>(R.id.item_project_tv_info).text.startsWith(today))
        // While the list refreshes, its spinner shows and a second pull is off.
        val manager = KoinJavaComponent.get(CloudFileManager::class.java)
        // Refreshing is forced by setting the manager's LiveData directly; idle lets the list
        // react to it.
        manager.isRefreshingLiveData.value = true
        idle()
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.project_list_swipe_refresh_layout)
        // SwipeRefreshLayout draws its spinner in an ImageView child, which is found here by type.
        val spinner = (0 until swipe.childCount).map { swipe.getChildAt(it) }.first { it is ImageView }
        assertTrue(spinner.visibility == View.VISIBLE && !swipe.isEnabled)
        // Cleared again, so the later waits see a list that can refresh.
        manager.isRefreshingLiveData.value = false
        idle()

        // Its local copy deleted, it downloads from the row, which then opens it in the editor.
        repository.deleteProject(id)
        // With only the cloud copy left, the row shows its sync button again, this time to
        // download.
        awaitUntil { cloudRow(activity)!!.findViewById<View>(R.id.item_project_btn_start_sync).isShown }
        cloudRow(activity)!!.findViewById<View>(R.id.item_project_btn_start_sync).performClick()
        // Only the newest event is checked, so events left over from the upload do not end the
        // wait.
        awaitUntil { events.lastOrNull() == CloudFileManager.CloudEvent.DownloadCompleted }
        // The downloaded project comes back under its old id, with its old name.
        assertEquals(name, repository.getProject(id)?.name)
        cloudRow(activity)!!.performClick()
        idle()
        assertEquals(R.id.project_editor_fragment, nav(activity).currentDestination?.id)
    }

    @Test
    fun swipingTheCloudPromoToItsLastPageOpensLogIn() {
        val activity = launch()
        activity.findViewById<BottomNavigationView>(R.id.main_navigation).selectedItemId = R.id.navigation_cloud
        idle()
        val pager = activity.findViewById<ViewPager2>(R.id.cloud_promo_viewpager)

        // Pages are set one at a time, with idle in between, as a swipe passes through them.
        pager.currentItem = 1
        idle()
        pager.currentItem = 2
        idle()

        // Reaching page 2 starts log-in, and the pager steps back to page 1.
        assertEquals(1, pager.currentItem)
        assertEquals(WovLoginActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }

    @Test
    fun aNewMemberVerifiesTheEmailAddressFromTheAccountScreen() {
        // Newly signed up, the member has not confirmed the address, and the account screen asks
        // for it in a dialog.
        signUp("hal@example.com")
        openAccount(launch())

        awaitUntil { ScreenReport.dialogRoot() != null }
        val dialog = ScreenReport.dialogRoot()!!
        // The failure message lists the dialog's texts.
        assertTrue(ScreenReport.texts(dialog).toString(), dialog.findViewById<TextView>(R.id.verify_email_tv_content).text.contains("hal@example.com"))
        dialog.findViewById<View>(R.id.verify_email_tv_resend).performClick()
        // After the resend, the server marks the address confirmed, which the verified-already
        // check below then finds.
        awaitUntil { server.directory.findByEmail("hal@example.com")!!.confirmed }
        dialog.findViewById<View>(R.id.verify_email_tv_verified_already).performClick()
        awaitUntil { "E-mail address verified" in ScreenReport.texts(dialog) }
        // The message shows for a moment before the dialog closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertNull(ScreenReport.dialogRoot())
    }

    @Test
    fun theRecentProjectOpensInTheEditorAndBackWithConfirmLeavesIt() {
        // One stored project, created before launch, becomes the recent project on the home page.
        KoinJavaComponent.get(WovProjectRepository::class.java).createProject(arrayListOf(ProjectPod("Scene", "", "")))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val activity = launch()

        activity.findViewById<View>(R.id.home_recent_local_project).performClick()
        idle()
        assertEquals(R.id.project_editor_fragment, nav(activity).currentDestination?.id)
        // Opening the project loads it into ProjectDataManager.
        assertNotNull(ProjectDataManager.getKMProject())

        // Back from the editor asks for confirmation in an AlertDialog instead of leaving at once.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        assertEquals(R.id.main_fragment, nav(activity).currentDestination?.id)
        // Leaving the editor unloads the project.
        assertNull(ProjectDataManager.getKMProject())
    }

    @Test
    fun duplicateAndDeleteFromTheMoreSheetLeaveTheHomeScreenUncovered() {
        val repository = KoinJavaComponent.get(WovProjectRepository::class.java)
        repository.createProject(arrayListOf(ProjectPod("Scene", "", "")))
        val activity = launch()
        val title = activity.findViewById<TextView>(R.id.home_tv_title_my_project)
        // Opens the recent project's more sheet and fires a menu item by id, as a tap on that item
        // would.
        fun chooseInMoreSheet(action: Int) {
            activity.findViewById<ProjectItemView>(R.id.home_recent_local_project).btnMore!!.performClick()
            idle()
            ScreenReport.dialogRoot()!!.findViewById<NavigationView>(R.id.project_more_navigtion).menu.performIdentifierAction(action, 0)
            idle()
        }
        // The home screen shows the stored project once the database has answered.
        awaitUntil { title.text.endsWith("(1)") }

        chooseInMoreSheet(R.id.more_duplicate)
        // Duplicating adds a second project, and the title's count follows once the database
        // answers.
        awaitUntil { title.text.endsWith("(2)") }
        assertEquals("My projects (2)", title.text.toString())
        // No dialog is still showing, so the sheet closed after the action.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })

        chooseInMoreSheet(R.id.more_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitUntil { title.text.endsWith("(1)") }
        assertEquals("My projects (1)", title.text.toString())
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        // The home screen stays the current destination throughout.
        assertEquals(R.id.main_fragment, nav(activity).currentDestination?.id)
    }
}
