/*
 * Runs the sticker features end to end. It covers the built-in and downloadable packs with the pro
 * gate, GIPHY search and pick, a cropped photo saved as a custom sticker, and the painting
 * screen's strokes, undo, save and stored brushes. The setup starts the app's Koin modules and a
 * CloudStandInServer, then initialises CloudInitializer, creates a one-scene project and themes an
 * activity. openEditor hosts the given screens in a graph that carries the editor graph's id,
 * takes the ProjectSharedViewModel scoped to that graph and loads the project into the preview.
 * Work on other threads posts back to the paused main looper, so waitFor alternates idling the
 * looper with sleeping until its condition holds.
 */
package com.briribex.android.velderex.screen.editor.sticker

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.dialog
import androidx.navigation.fragment.fragment
import androidx.navigation.navigation
import androidx.recyclerview.widget.RecyclerView
import analytics2.EventBroadcaster
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.iap.WovBillingRepository
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.model.pref.WovPrefRepository
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.repoModule
import com.briribex.android.velderex.screen.editor.ProjectSharedViewModel
import com.briribex.android.velderex.screen.editor.loadProjectToSdkPreview
import com.briribex.android.velderex.screen.editor.imagecrop.ImageCropFragment
import com.briribex.android.velderex.wovModule
import com.briribex.cloud.CloudInitializer
import com.briribex.cloud.KdanProduct
import com.briribex.cloud.billing.GooglePlayPurchase
import com.briribex.cloud.billing.GooglePlayPurchaseStore
import com.briribex.cloud.KdanCloudKoinModule
import com.google.gson.Gson
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.cloud.CloudStandInServer
import java.io.File
import java.time.Duration

/**
 * The sticker jobs on the app's own Koin modules and screens, inside the editor's graph (so the
 * screens share the editor's ViewModel on an opened project), against the local stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StickerJobsTest {

    /**
     * The container is kept so the tests can fetch the purchase store, billing and preferences.
     */
    private lateinit var koin: Koin
    private lateinit var server: CloudStandInServer
    private lateinit var repository: WovProjectRepository
    private lateinit var activity: FragmentActivity
    private lateinit var nav: NavController
    private lateinit var host: NavHostFragment
    private lateinit var editor: ProjectSharedViewModel
    private lateinit var projectId: String

    @Before
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        koin = startKoin {
            androidContext(app)
            modules(listOf(wovModule, repoModule, KdanCloudKoinModule.cloudModule))
        }.koin
        // The server starts before CloudInitializer.initialize and is stopped in @After before
        // stopKoin.
        server = CloudStandInServer.startFor(app)
        CloudInitializer.initialize(app)
        // The result is discarded; only resolving the instance matters here.
        koin.get<EventBroadcaster>()
        repository = koin.get()
        projectId = repository.createProject(arrayListOf(ProjectPod("A", "", "")))
        WovProjectRepository.setCurrentEditingProjectID(projectId)
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
    }

    @After
    fun stop() {
        server.stop()
        stopKoin()
    }

    /**
     * With the default of 0, only tasks already due run; a positive value also advances the
     * looper's clock that far.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    private fun waitFor(what: String, condition: () -> Boolean) {
        // The deadline is 30 s of wall time. Each round moves the looper's clock 50 ms and sleeps
        // 20 ms of real time so that other threads progress; on timeout the assertion fails with a
        // message naming what was awaited.
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            idle(50)
            Thread.sleep(20)
        }
    }

    /** The editor's graph holding the given screens, entered on the editor's screen, with the project opened. */
    private fun openEditor(screens: NavGraphBuilder.() -> Unit) {
        host = NavHostFragment()
        // The host in a layout of its own, as in the app (a snackbar takes the window's content view).
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        activity.supportFragmentManager.beginTransaction().add(container.id, host).commitNow()
        nav = host.navController
        // The start destination is project_editor_fragment, so every screens block must declare a
        // destination with that id.
        nav.graph = nav.navigatorProvider.navigation(R.id.nav_project_editor, R.id.project_editor_fragment, screens)
        idle()
        // Asking the graph's back stack entry returns the same instance that the screens get for
        // the nav_project_editor scope.
        editor = ViewModelProvider(nav.getBackStackEntry(R.id.nav_project_editor))[ProjectSharedViewModel::class.java]
        // The load runs in the view model's scope; idle(2000) gives it looper time to finish.
        editor.viewModelScope.launch { editor.loadProjectToSdkPreview() }
        idle(2000)
    }

    private inline fun <reified T : Fragment> shown(): T {
        waitFor(T::class.java.simpleName) { host.childFragmentManager.fragments.any { it is T } }
        return host.childFragmentManager.fragments.filterIsInstance<T>().single()
    }

    /** Ends the sticker edit (the panel's done button) and returns the project's stored stickers' files. */
    private fun storedStickerFiles(): List<File> {
        // The project's stickers are read only after the edit has ended and the looper has run for
        // 1 s. Each sticker's file is located at projectsDir/projectId/sourcePath.
        editor.endEditingSticker()
        idle(1000)
        return repository.getProject(projectId)!!.stickerList.map { File(Config.projectsDir, "$projectId/${it.sourcePath}") }
    }

    /**
     * A file counts as new by name against the snapshot; a null listing counts as no files.
     */
    private fun newCustomStickers(before: Set<String>) =
        Config.customStickersDir.listFiles().orEmpty().filter { it.name !in before }

    private fun inked(bitmap: Bitmap, x: Int, y: Int) = Color.alpha(bitmap.getPixel(x, y)) > 0

    @Test
    fun builtInPacksShowAndAProPackIsDownloadedOnlyWhenPaid() {
        openEditor {
            fragment<StickerEditorFragment>(R.id.project_editor_fragment)
            dialog<StickerDownloadFragment>(R.id.sticker_download_fragment)
        }
        val panel = shown<StickerEditorFragment>()
        val stickers = panel.stickerViewModel
        // Custom and GIPHY tabs, then one a pack.
        waitFor("the pack index") { panel.binding!!.editorStickerTab.tabCount == 5 }
        // The two packs the app ships come first, from its assets; the server's pro pack is empty
        // until downloaded and marked pro while unpaid.
        assertEquals(listOf("celebration", "england", "animals"), stickers.remoteStickerRepository.themes.map { it.identifier })
        assertEquals(listOf(3, 3, 0), stickers.stickerGroups.map { it.size })
        assertEquals(listOf(false, false, true), stickers.iconItemsLiveData.value!!.map { it.showPro })
        // Each sticker in the first pack is a .gif whose thumbnail exists on disk.
        assertTrue(stickers.stickerGroups[0].all { File(it.fileAbsPath).name.endsWith(".gif") && File(it.thumbAbsPath).exists() })

        // The empty pack's tab opens the download screen on that pack.
        panel.selectTab(4)
        waitFor("the pack list") { shown<StickerDownloadFragment>().binding?.editorStickerDownloadViewpager?.adapter?.itemCount == 1 }
        val download = shown<StickerDownloadFragment>()
        download.binding!!.editorStickerDownloadCl.performClick()
        idle()
        // While unpaid, the purchase screen opens and no folder for the pack is created.
        assertNotNull(download.childFragmentManager.findFragmentByTag("tagIapC365"))
        assertFalse(File(Config.stickersDir, "animals").exists())

        // Paid (a purchase Google Play reports), the same button downloads and unzips the pack.
        val purchase = """{"orderId":"GPA.1","packageName":"${activity.packageName}","productId":"${KdanProduct.WOV_PRO_YEAR.productId}",""" +
            """"purchaseTime":1700000000000,"purchaseState":0,"purchaseToken":"token","acknowledged":true}"""
        koin.get<GooglePlayPurchaseStore>().updateSubscriptionPurchase(
            listOf(GooglePlayPurchase("signature", Gson().fromJson(purchase, GooglePlayPurchase.Receipt::class.java)))
        )
        // Billing picks up the stored purchase asynchronously, so the test waits for isSubscribed
        // before tapping again.
        waitFor("the purchase") { koin.get<WovBillingRepository>().isSubscribed() }
        download.binding!!.editorStickerDownloadCl.performClick()
        // The download screen closes itself once the pack is in place, which returns navigation to
        // the panel.
        waitFor("the download") { nav.currentDestination?.id == R.id.project_editor_fragment }

        // Back on the panel, the pack's tab is selected and shows its stickers; one picked is added.
        waitFor("the pack's stickers") { stickers.stickerGroups[2].size == 3 && panel.binding!!.editorStickerTab.selectedTabPosition == 4 }
        assertTrue(stickers.stickerGroups[2].all { File(it.fileAbsPath).readBytes().isNotEmpty() })
        // The ViewPager2's first child is its internal RecyclerView, which holds one page per tab.
        val pager = panel.binding!!.editorStickerViewpager.getChildAt(0) as RecyclerView
        waitFor("the pack's page") {
            (pager.findViewHolderForAdapterPosition(2) as? StickerOfficialAdapter.OfficialSetViewHolder)?.recyclerView?.childCount == 3
        }
        (pager.findViewHolderForAdapterPosition(2) as StickerOfficialAdapter.OfficialSetViewHolder).recyclerView.getChildAt(0).performClick()
        waitFor("the added sticker") { editor.editingSticker != null }
        // The stored sticker must be byte-for-byte the first file of the downloaded pack.
        assertTrue(storedStickerFiles().single().readBytes().contentEquals(File(stickers.stickerGroups[2][0].fileAbsPath).readBytes()))
    }

    @Test
    fun aPickedGiphyStickerBecomesAStickerOfTheProject() {
        openEditor { fragment<StickerGiphyFragment>(R.id.project_editor_fragment) }
        val giphy = shown<StickerGiphyFragment>()
        val grid = giphy.binding!!.editorStickerGiphyGrid
        // The panel opens on the trending stickers; a search shows those matching its words.
        waitFor("trending") { grid.adapter!!.itemCount == 5 }
        val search = giphy.binding!!.editorStickerGiphyEtSearch
        search.setText("cat")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor("the search") { grid.adapter!!.itemCount == 1 }
        giphy.binding!!.editorStickerGiphyEtSearch.apply { setText("unicorn"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        waitFor("an empty search") { giphy.binding!!.editorStickerGiphyTvEmpty.visibility == View.VISIBLE }
        giphy.binding!!.editorStickerGiphyEtSearch.apply { setText("cat"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        // childCount 1 makes sure the item has been laid out before it is fetched by position.
        waitFor("the search again") { grid.adapter!!.itemCount == 1 && grid.childCount == 1 }

        grid.layoutManager!!.findViewByPosition(0)!!.performClick()
        waitFor("the download") { editor.editingSticker != null }

        // The expected bytes come from the test's resources.
        val held = javaClass.classLoader!!.getResourceAsStream("standin/giphy/happy-cat.gif")!!.readBytes()
        assertTrue(storedStickerFiles().single().readBytes().contentEquals(held))
    }

    @Test
    fun aCroppedPhotoIsStoredAsACustomStickerAndAddedToTheProject() {
        openEditor {
            fragment<StickerCustomFragment>(R.id.project_editor_fragment)
            dialog<DialogFragment>(R.id.local_import_fragment)
            dialog<ImageCropFragment>(R.id.image_crop_fragment)
        }
        // A photo: red on the left, blue on the right.
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "photo.png")
        // The photo is 200×100, with the left 100 px red and the right 100 px blue.
        val picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)
        Canvas(picture).apply {
            drawRect(0f, 0f, 100f, 100f, android.graphics.Paint().apply { color = Color.RED })
            drawRect(100f, 0f, 200f, 100f, android.graphics.Paint().apply { color = Color.BLUE })
        }
        photo.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The snapshot lets newCustomStickers tell which file the crop adds.
        val before = Config.customStickersDir.list().orEmpty().toSet()

        // The gallery hands its pick back to the editor's entry, as the local import screen does.
        nav.navigate(R.id.local_import_fragment)
        idle()
        // The bundle is placed under rcLocalImportSticker on the editor entry's saved state before
        // popping, so the custom panel receives it when it resumes and moves on to the crop
        // screen.
        nav.getBackStackEntry(R.id.project_editor_fragment).savedStateHandle["rcLocalImportSticker"] = Bundle().apply {
            putString("keyDisplayName", "photo.png")
            putParcelable("keyContentUri", Uri.fromFile(photo))
            putInt("keyMediaType", 0)
        }
        nav.popBackStack()
        waitFor("the crop screen") { nav.currentDestination?.id == R.id.image_crop_fragment }
        val crop = shown<ImageCropFragment>()
        // The wait lasts until the photo is decoded and drawn at its full 200 px width.
        waitFor("the photo") { crop.viewModel.croppedBitmap != null && crop.binding.imageCropDrawview.drawerBitmap.width == 200 }
        idle(500)

        // Box scissors; its left edge dragged to the middle keeps the blue half.
        crop.binding.imageCropIvBox.performClick()
        idle()
        val box = crop.binding.imageCropBox
        val left = box.findViewById<View>(R.id.scissors_box_iv_drag_left)
        val middle = box.width / 2f
        // The left handle is dragged from x 0 to half the box's width, which cuts off the red
        // half.
        left.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 10f, 0))
        left.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, middle, 10f, 0))
        left.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, middle, 10f, 0))
        crop.binding.imageCropIvRight.performClick()
        waitFor("the saved sticker") { newCustomStickers(before).isNotEmpty() && nav.currentDestination?.id == R.id.project_editor_fragment }

        val saved = BitmapFactory.decodeFile(newCustomStickers(before).single().absolutePath)
        val colours = (0 until saved.width).flatMap { x -> (0 until saved.height).map { y -> saved.getPixel(x, y) } }
        // More than 90% of the pixels must be exactly blue, and none may have red above 128.
        assertTrue(colours.count { it == Color.BLUE } > colours.size * 0.9)
        assertFalse(colours.any { Color.red(it) > 128 })

        // The custom stickers panel lists it; picking it adds it to the project.
        val list = shown<StickerCustomFragment>().binding!!.editorStickerCustomRv
        waitFor("the custom sticker list") { list.childCount == 1 }
        list.getChildAt(0).performClick()
        assertTrue(storedStickerFiles().single().readBytes().contentEquals(newCustomStickers(before).single().readBytes()))
    }

    @Test
    fun twoStrokesThenUndoLeaveOneAndSavingWritesItAsASticker() {
        // The painting screen is added straight to the activity, outside any navigation graph.
        val painting = StickerPaintingFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, painting).commitNow()
        idle(1500)
        // The pen, with the brush that the preferences hold for it.
        painting.binding.editorPaintingIvPen.performClick()
        idle(1000)
        val drawView = painting.binding.editorPaintingIvDrawview
        fun stroke(y: Float) {
            // Each stroke runs horizontally at height y from x 20 to x 180, moving every 16 ms.
            drawView.onTouchEvent(MotionEvent.obtain(1000, 1000, MotionEvent.ACTION_DOWN, 20f, y, 0))
            listOf(60f, 120f, 180f).forEachIndexed { i, x ->
                drawView.onTouchEvent(MotionEvent.obtain(1000, 1016L + 16 * i, MotionEvent.ACTION_MOVE, x, y, 0))
            }
            drawView.onTouchEvent(MotionEvent.obtain(1000, 1080, MotionEvent.ACTION_UP, 180f, y, 0))
            // Each stroke's snapshot is written on AsyncTask's serial executor.
            var written = false
            // SERIAL_EXECUTOR runs tasks one at a time in order, so this marker runs only after
            // the snapshot queued by the stroke.
            AsyncTask.SERIAL_EXECUTOR.execute { written = true }
            waitFor("the stroke's snapshot") { written }
        }
        stroke(50f)
        stroke(150f)
        assertTrue(painting.binding.editPaintingIvUndo.isEnabled)

        painting.binding.editPaintingIvUndo.performClick()
        idle()
        assertTrue(painting.binding.editPaintingIvRedo.isEnabled)
        // After undo, the first stroke at y 50 is still inked, while row 150, where the second
        // stroke was, has no ink at all.
        assertTrue(inked(drawView.drawerBitmap, 100, 50))
        assertFalse((0 until drawView.drawerBitmap.width).any { inked(drawView.drawerBitmap, it, 150) })

        val before = Config.customStickersDir.list().orEmpty().toSet()
        painting.binding.editPaintingIvDone.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the saved sticker") { newCustomStickers(before).isNotEmpty() && !painting.isAdded }

        // Saved trimmed to what was drawn: the one stroke left, 160 pixels long plus the pen's width.
        val png = BitmapFactory.decodeFile(newCustomStickers(before).single().absolutePath)
        assertTrue(png.height < 50)
        assertTrue(png.width in 160..200)
        assertTrue((0 until png.width step 10).all { x -> (0 until png.height).any { y -> inked(png, x, y) } })
    }

    @Test
    fun brushColourSizeAndOpacityAreKeptInThePreferences() {
        val painting = StickerPaintingFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, painting).commitNow()
        idle(1500)
        // The pencil is changed to size 30, red and opacity 0.5.
        painting.viewModel.updateBrush(size = 30, color = Color.RED, opacity = 0.5f, settled = true)
        val preferences = koin.get<WovPrefRepository>()
        // The stored brushes string must contain red's Int value written as text.
        waitFor("the brushes written") { runBlocking { preferences.wovBrushesFlow.first() }.orEmpty().contains("${Color.RED}") }
        // The first screen is removed so that the second one reads the brushes back from the
        // preferences.
        activity.supportFragmentManager.beginTransaction().remove(painting).commitNow()

        // A new painting screen starts with the pencil as it was left, and paints with it.
        val again = StickerPaintingFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, again).commitNow()
        waitFor("the stored brushes") { again.viewModel.selectedBrush.value?.color == Color.RED }
        val pencil = again.viewModel.selectedBrush.value!!
        assertEquals(30, pencil.size)
        assertEquals(0.5f, pencil.opacity)
        // The pen keeps white, so only the pencil changed.
        assertEquals(Color.WHITE, again.viewModel.currentBrushes()[StickerPaintingViewModel.PaintType.PEN.index].color)
        // An opacity of 0.5 shows as alpha 128, about half of 255, and as the label "50%".
        assertEquals(128, again.binding.editorPaintingIvDrawview.brush.getAlphaConfig().value)
        assertEquals("50%", again.binding.editorPaintingOpacityTv.text.toString())
    }
}
