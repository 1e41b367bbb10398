package com.briribex.android.velderex.screen.editor.export

import analytics2.EventBroadcaster
import android.app.Activity
import android.content.Intent
import android.view.View
import com.briribex.android.velderex.screen.editor.EditorGraphHost
import com.briribex.android.velderex.screen.editor.export.VideoShareFunction.Companion.ShareEnum
import java.io.ByteArrayOutputStream
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import app.export.SaveVideoCallback
import com.android.billingclient.api.Purchase
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.iap.WovBillingRepository
import com.briribex.android.velderex.model.pref.WovPrefRepository
import com.briribex.android.velderex.model.project.ProjectComment
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.model.project.ProjectText
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.repoModule
import com.briribex.android.velderex.screen.editor.export.ExportProjectVideoViewModel.ViewEvent
import com.briribex.android.velderex.wovModule
import com.briribex.cloud.KdanCloudKoinModule
import com.briribex.cloud.KdanProduct
import com.briribex.cloud.billing.GooglePlayPurchase
import com.briribex.cloud.billing.GooglePlayPurchaseStore
import com.briribex.videosdk.edit.manager.KMProject
import com.briribex.videosdk.edit.manager.KMVideoSource
import com.briribex.videosdk.edit.manager.KText
import com.briribex.videosdk.edit.manager.Sticker
import com.briribex.videosdk.edit.nativePort.ProjectDataManager
import com.google.gson.Gson
import java.io.File
import java.time.Duration
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowSurfaceView
import org.robolectric.shadow.api.Shadow

/**
 * Export on a stored project with the app's Koin modules: the video export screen's view model as
 * the module builds it, with the video engine stand-in (it encodes nothing; its save walks the
 * timeline and reports progress), and the storyboard screen writing its PDF.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExportTest {

    private lateinit var repository: WovProjectRepository
    private val events = mutableListOf<ViewEvent>()
    private val progress = mutableListOf<Int>()
    private var atFirstProgress: KMProject? = null

    @Before
    fun start() {
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(wovModule, repoModule, KdanCloudKoinModule.cloudModule)
        }
        EventBroadcaster(emptyList())
        repository = get(WovProjectRepository::class.java)
    }

    @After
    fun stop() {
        stopKoin()
    }

    private fun idleUntil(done: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("not done; events $events")
    }

    /** Makes the user a Pro subscriber: only tests do this (billing answers unpaid here). */
    private fun payPro() {
        val purchase = Purchase(
            """{"productId":"${KdanProduct.WOV_PRO_YEAR.productId}","purchaseToken":"t","purchaseState":0,"acknowledged":true}""", "s"
        )
        get(GooglePlayPurchaseStore::class.java).updateSubscriptionPurchase(
            listOf(GooglePlayPurchase(purchase.signature, Gson().fromJson(purchase.originalJson, GooglePlayPurchase.Receipt::class.java)))
        )
        runBlocking { withTimeout(5000) { get(WovBillingRepository::class.java).canUseFeatureFlow.first { it } } }
    }

    /** Opens the export screen's model on the project, loaded into the engine for the preview. */
    private fun openExport(projectId: String): ExportProjectVideoViewModel {
        val model = get(ExportProjectVideoViewModel::class.java, null) { parametersOf(projectId, "Trip") }
        model.eventManager.state.observeForever {
            events.add(it)
            model.eventManager.consume(it)
        }
        model.loadProjectToSdkPreview()
        idleUntil { ViewEvent.Ready in events }
        // The engine reports through the model's SaveVideoCallback; the test sees the engine's
        // project when the first progress comes.
        val callback = SaveVideoCallback(model)
        ProjectDataManager.setSaveCallback(object : ProjectDataManager.SaveVideoInterface {
            override fun onUpdate(p: Int): Int {
                if (progress.isEmpty()) atFirstProgress = ProjectDataManager.getKMProject()
                progress.add(p)
                return callback.onUpdate(p)
            }

            override fun onComplete(result: Int) = callback.onComplete(result)
        })
        events.clear()
        return model
    }

    private fun KMProject.watermark() = annotations.filterIsInstance<Sticker>().singleOrNull { it.mId == "watermark" }

    @Test
    fun unpaidExportHandsTheEngineAWatermarkAndReportsProgressToTheEnd() {
        val id = repository.createProject(arrayListOf(ProjectPod("Intro", "", ""), ProjectPod("Outro", "", "")))
        val model = openExport(id)
        val exports = runBlocking { get(WovPrefRepository::class.java).exportVideoRecordFlow.first() }

        model.export()
        idleUntil { ViewEvent.ExportSucceeded in events }

        // A square project at the default preset (1080): the watermark is a tenth of the width,
        // near the bottom-right corner, over the whole video.
        val watermark = atFirstProgress!!.watermark()!!
        assertEquals(108, watermark.mWidthi)
        assertEquals(1080 - 108 * 1.3f, watermark.mPosX, 0.01f)
        assertTrue(File(watermark.mPath).isFile)
        assertEquals((0..100).toList(), progress)
        assertEquals(listOf(ViewEvent.ExportStarted, ViewEvent.ExportDone, ViewEvent.ExportSucceeded), events)
        assertTrue(model.exportAllowed)
        assertEquals(File(Config.projectsDir, "$id/export_Trip.mp4"), model.exportFile)
        // The engine's project is the editor's again: no watermark.
        assertNull(ProjectDataManager.getKMProject().watermark())
        // The export is counted (for the rating prompt).
        runBlocking { withTimeout(5000) { get(WovPrefRepository::class.java).exportVideoRecordFlow.first { it == exports + 1 } } }
    }

    @Test
    fun paidExportScalesTheNotesToTheOutputSizeWithoutWatermarkThenRestoresThem() {
        payPro()
        val id = repository.createProject(arrayListOf(ProjectPod("Intro", "", "")))
        val model = openExport(id)
        repository.insertText(id, ProjectText(id = "t", contentText = "Hello", textSize = 20f, positionX = 100f, positionY = 50f, width = 100, height = 40))

        // The lowest preset: the output is 480 wide, the notes grow from the preview's size.
        model.resolutionIndex = 0
        model.export()
        idleUntil { ViewEvent.ExportSucceeded in events }

        val scale = 480f / Config.PREVIEW_CONSTRAINT_SIZE
        val text = atFirstProgress!!.annotations.filterIsInstance<KText>().single()
        assertEquals(100f * scale, text.mPosX, 0.01f)
        assertEquals(50f * scale, text.mPosY, 0.01f)
        assertEquals((20f * scale).roundToInt(), text.mSize)
        assertEquals(scale, (atFirstProgress!!.assetclips.single() as KMVideoSource).mScale, 0.001f)
        assertNull(atFirstProgress!!.watermark())
        val restored = ProjectDataManager.getKMProject()
        assertEquals(100f, restored.annotations.filterIsInstance<KText>().single().mPosX, 0.01f)
        assertEquals(20, restored.annotations.filterIsInstance<KText>().single().mSize)
        assertEquals(1f, (restored.assetclips.single() as KMVideoSource).mScale, 0.001f)
    }

    @Test
    fun stoppedExportRestoresTheProjectAndReportsNoSuccess() {
        val id = repository.createProject(arrayListOf(ProjectPod("Intro", "", "")))
        val model = openExport(id)
        ProjectDataManager.setSaveCallback(object : ProjectDataManager.SaveVideoInterface {
            val callback = SaveVideoCallback(model)
            override fun onUpdate(p: Int): Int {
                // The user stops the export from its progress view.
                if (p == 10) ProjectDataManager.exitSave()
                return callback.onUpdate(p)
            }

            override fun onComplete(result: Int) = callback.onComplete(result)
        })

        model.export()
        idleUntil { ViewEvent.Ready in events }

        assertEquals(listOf(ViewEvent.ExportStarted, ViewEvent.ExportDone, ViewEvent.Loading, ViewEvent.LoadFinished, ViewEvent.Ready), events)
        assertTrue(!model.exportAllowed)
        assertNull(ProjectDataManager.getKMProject().watermark())
    }

    /**
     * Config and FileProvider keep the folders of the first test that used them in this JVM (the
     * app runs in one process): this test's app gets Config's external folder, and FileProvider
     * reads its roots from it afresh.
     */
    private fun sameFoldersAsConfig() {
        val app = RuntimeEnvironment.getApplication()
        val own = app.getExternalFilesDir(null)!!.relativeTo(Environment.getExternalStoragePublicDirectory(null))
        ShadowEnvironment.setExternalStoragePublicDirectory(File(Config.projectsDir.parent!!.removeSuffix(own.path)).toPath())
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    @Test
    fun twoScenesExportToAPdfWithOneEntryPerSceneAndItsTitle() {
        // The storyboard export is a Pro feature.
        payPro()
        val id = repository.createProject(arrayListOf(ProjectPod("Intro", "Hello", ""), ProjectPod("Outro", "Bye", "")))
        val first = repository.getProject(id)!!.podList[0].duration()
        repository.insertComment(id, ProjectComment(first + 0.5f, "", "Ann", "u", "Louder"))

        sameFoldersAsConfig()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val screen = ExportProjectOutlineFragment().apply { arguments = bundleOf("projectId" to id) }
        screen.showNow(activity.supportFragmentManager, "storyboard")
        // The dialog's window lays the pages out.
        shadowOf(Looper.getMainLooper()).idle()
        val binding = screen.binding!!

        // One page, named after the project, holding one row per scene (each followed by a divider).
        val page = binding.exportOutlineLlContainer.getChildAt(0) as ViewGroup
        assertEquals(1, binding.exportOutlineLlContainer.childCount)
        fun ViewGroup.text(id: Int) = findViewById<TextView>(id).text.toString()
        assertEquals(repository.getProject(id)!!.name, page.text(R.id.export_outline_tv_title))
        val table = page.findViewById<TableLayout>(R.id.export_outline_tl)
        val rows = (0 until table.childCount step 2).map { table.getChildAt(it) as ViewGroup }
        assertEquals(listOf("Intro\nHello", "Outro\nBye"), rows.map { it.text(R.id.tablerow_outline_tv_des) })
        assertEquals(listOf("#1", "#2"), rows.map { it.text(R.id.tablerow_outline_tv_duration).lines().first() })
        // The comment lies in the second scene's time range only.
        assertEquals(listOf("", "Ann"), rows.map { it.text(R.id.tablerow_outline_tv_comments).substringBefore("(") })
        assertTrue(rows[1].text(R.id.tablerow_outline_tv_comments).endsWith("\nLouder"))

        binding.exportOutlineCl.performClick()
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }

        val pdf = File(Config.projectsDir, "$id/${repository.getProject(id)!!.name}.pdf")
        val text = pdf.readBytes().toString(Charsets.ISO_8859_1)
        assertTrue(text.startsWith("%PDF-"))
        assertEquals(1, Regex("/Type /Page ").findAll(text).count())
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", share.type)
        assertTrue(share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString().endsWith(".pdf"))
    }

    @Test
    fun theExportScreenSharesTheExportedVideoAndSavesItWhereTheUserPicks() {
        val id = repository.createProject(arrayListOf(ProjectPod("Intro", "", "")))
        sameFoldersAsConfig()
        val host = EditorGraphHost()
        val screen = host.show(ExportProjectVideoFragment(), bundleOf("projectId" to id, "projectName" to "Trip"))
        // The window hands the preview its surface; Robolectric has no compositor to do it.
        Shadow.extract<ShadowSurfaceView>(screen.previewView!!).fakeSurfaceHolder.emitSurfaceChanged(0, 320, 320)
        idleUntil { screen.viewModel.isProjectLoaded }

        screen.binding.exportVideoTvExport.performClick()
        idleUntil { screen.binding.container.isShown }
        // The engine stand-in encodes nothing: the video it would have written.
        screen.viewModel.exportFile!!.writeText("video")

        // "Others" in the share row hands the video to the system's chooser.
        val apps = screen.binding.exportVideoRvApps.apply {
            measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
            layout(0, 0, 800, 200)
        }
        apps.findViewHolderForAdapterPosition(Config.shareTargets.indexOfFirst { it.shareEnum == ShareEnum.OTHERS })!!.itemView.performClick()
        val share = shadowOf(host.activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString().endsWith("/export_Trip.mp4"))
        // Sharing stops the preview and may drop its view; the screen's next start adds a new one,
        // which the window hands a surface.
        screen.refreshPreview()
        Shadow.extract<ShadowSurfaceView>(screen.previewView!!).fakeSurfaceHolder.emitSurfaceChanged(0, 320, 320)

        // Save as: the system's document picker, then a copy into the picked document.
        screen.binding.exportVideoSaveAs.performClick()
        val pick = shadowOf(host.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT to "export_Trip.mp4", pick.intent.action to pick.intent.getStringExtra(Intent.EXTRA_TITLE))
        val picked = Uri.parse("content://documents/picked.mp4")
        val saved = ByteArrayOutputStream()
        shadowOf(host.activity.contentResolver).registerOutputStream(picked, saved)
        shadowOf(host.activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
        idleUntil { saved.size() > 0 }
        assertEquals("video", saved.toString())
    }
}
