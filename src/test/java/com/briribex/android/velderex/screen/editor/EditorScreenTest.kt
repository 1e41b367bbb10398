package com.briribex.android.velderex.screen.editor

import com.briribex.android.velderex.AppModules
import android.os.Looper
import android.graphics.Bitmap
import android.os.SystemClock
import android.view.MotionEvent
import androidx.recyclerview.widget.ItemTouchHelper
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.screen.editor.pod.volume.VolumeEditorFragment
import com.briribex.android.velderex.screen.editor.sticker.StickerEditorFragment
import java.io.File
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.FragmentActivity
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.screen.editor.export.ExportProjectVideoFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode
import com.briribex.android.velderex.model.pref.WovPrefRepository
import com.briribex.android.velderex.screen.widget.ToolTipDialog
import org.robolectric.shadows.ShadowDialog
import com.briribex.videosdk.edit.manager.KMVideoSource
import com.briribex.videosdk.edit.nativePort.ProjectDataManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.StateFlow
import androidx.datastore.preferences.core.edit
import com.briribex.android.velderex.dataStore
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSurfaceView
import java.time.Duration

/**
 * The editor screen as the started app opens it: the editor's graph for the project the list
 * selected.
 */
@RunWith(RobolectricTestRunner::class)
class EditorScreenTest {

    @get:Rule
    val app = AppModules()

    /** Lets the editor's coroutines (with their 600 ms pauses) and Room's updates run out. */
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    private lateinit var host: NavHostFragment

    /**
     * The editor's own graph in a host, as the main graph enters it (MainFragment, the main
     * graph's start, belongs to the app's start).
     */
    private fun openEditor(): ProjectEditorFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        host = NavHostFragment.create(R.xml.nav_project_editor)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val editor = host.childFragmentManager.primaryNavigationFragment as ProjectEditorFragment
        // The window hands the preview its surface; Robolectric has no compositor to do it.
        Shadow.extract<ShadowSurfaceView>(editor.previewView!!).fakeSurfaceHolder.emitSurfaceChanged(0, 320, 320)
        idle()
        return editor
    }

    /** Lets the app run until [done], for at most 20 s (the export runs off the main thread). */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** Taps a row (the first unless told) of the option popup the last tap opened. */
    private fun tapOption(row: Int = 0) {
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val list = findList(popup.contentView)!!
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 600, 600)
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
    }

    private fun findList(view: View): RecyclerView? = when (view) {
        is RecyclerView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun aStoredProjectOpensInTheEditorAndAnAddedSceneIsUndoneAndRedone() {
        val repository = app.repository
        val id = repository.createProject(arrayListOf(ProjectPod("A", "", ""), ProjectPod("B", "", "")))
        WovProjectRepository.setCurrentEditingProjectID(id)

        val editor = openEditor()
        val binding = editor.binding!!
        assertEquals(listOf("A", "B"), editor.sharedViewModel.podList.map { it.title })
        // The timeline lists the two scenes with the transitions between them.
        assertTrue(binding.editProjectMainTimeline.editProjectMainRvPod.adapter!!.itemCount >= 2)

        // "Add" to the right of the first scene, then "scene" in its menu.
        binding.editProjectMainIvSceneRight.performClick()
        tapOption()
        idle()
        assertEquals(listOf("A", "", "B"), repository.getProject(id)!!.podList.map { it.title })
        assertTrue(binding.editProjectMainIvUndo.isEnabled)

        binding.editProjectMainIvUndo.performClick()
        idle()
        assertEquals(listOf("A", "B"), repository.getProject(id)!!.podList.map { it.title })
        assertEquals(listOf("A", "B"), editor.sharedViewModel.podList.map { it.title })
        // The engine holds what the stored project holds.
        assertEquals(2, ProjectDataManager.getKMProject().assetclips.size)

        binding.editProjectMainIvRedo.performClick()
        idle()
        assertEquals(listOf("A", "", "B"), repository.getProject(id)!!.podList.map { it.title })
        assertEquals(3, ProjectDataManager.getKMProject().assetclips.size)
    }

    /** Scene, then "edit" in its menu: the editor's scene mode for the selected scene. */
    private fun editScene(editor: ProjectEditorFragment) {
        editor.binding!!.editProjectMainIvScene.performClick()
        tapOption()
        idle()
    }

    @Test
    fun aSceneDraggedOntoTheNextInTheTimelineMovesAfterIt() {
        val repository = app.repository
        val id = repository.createProject(arrayListOf(
            ProjectPod("A", "", "", imageDuration = 1f), ProjectPod("B", "", "", imageDuration = 2f), ProjectPod("C", "", "", imageDuration = 3f)
        ))
        WovProjectRepository.setCurrentEditingProjectID(id)
        val editor = openEditor()
        editScene(editor)
        val timeline = editor.binding!!.editProjectMainTimeline.editProjectMainRvPod

        // The drag as ItemTouchHelper reports it to the timeline's callback: the first scene
        // (list position 1) over the transition after it, onto the second scene, then released.
        val drag = LayerTouchCallback(timelineAdapter = editor.podAdapter!!)
        val (first, transition, second) = (1..3).map { timeline.findViewHolderForAdapterPosition(it)!! }
        assertTrue(drag.getMovementFlags(timeline, first) != 0)
        drag.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG)
        drag.onMove(timeline, first, transition)
        drag.onMove(timeline, first, second)
        drag.clearView(timeline, first)
        idle()

        assertEquals(listOf("B", "A", "C"), repository.getProject(id)!!.podList.map { it.title })
        assertEquals(listOf(2f, 1f, 3f), (0..2).map { ProjectDataManager.getIndexDuration(it) })
    }

    @Test
    fun aSceneMovedZoomedAndTurnedOnThePreviewIsStoredAndHandedToTheEngine() {
        val repository = app.repository
        val id = repository.createProject(arrayListOf(ProjectPod("A", "", "pic.png")))
        File(Config.projectsDir, "$id/pic.png").outputStream().use {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        WovProjectRepository.setCurrentEditingProjectID(id)
        val editor = openEditor()
        editScene(editor)

        // One finger drags the picture 30 right and 40 down.
        val picture = editor.binding!!.editProjectMainEditPodIv
        fun touch(action: Int, x: Float, y: Float) =
            picture.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(MotionEvent.ACTION_MOVE, 40f, 50f)
        idle()
        touch(MotionEvent.ACTION_UP, 40f, 50f)
        idle()
        val moved = repository.getProject(id)!!.podList[0]
        assertEquals(30 to 40, moved.positionX to moved.positionY)
        val engine = ProjectDataManager.getKMProject().assetclips[0] as KMVideoSource
        assertEquals(30f to 40f, engine.mPosx.toFloat() to engine.mPosy.toFloat())

        // A pinch and a turn: the picture reports the finished gesture when the last finger lifts.
        picture.widgetListener!!.onTransformChanged(30, 40, 1.5f, 90)
        idle()

        val pod = repository.getProject(id)!!.podList[0]
        assertEquals(listOf(30f, 40f, 1.5f, 90f), listOf(pod.positionX, pod.positionY, pod.scale, pod.rotate).map { it.toFloat() })
        val clip = ProjectDataManager.getKMProject().assetclips[0] as KMVideoSource
        assertEquals(listOf(30f, 40f, 1.5f, 90f), listOf(clip.mPosx, clip.mPosy, clip.mScale, clip.mRotate).map { it.toFloat() })
    }

    @Test
    fun theVolumeToolOpensAtTheScenesStoredVolume() {
        val repository = app.repository
        val id = repository.createProject(arrayListOf(
            ProjectPod("Clip", "", "clip.mp4", videoLength = 10f, videoSpeed = 1f, videoVolumeScale = 1f, videoTrimStart = 0f, videoTrimEnd = 10f, imageDuration = 0f)
        ))
        WovProjectRepository.setCurrentEditingProjectID(id)
        val editor = openEditor()
        editScene(editor)

        // "Volume" in the scene's tools, tapped after the editor's click throttle (300 ms).
        Thread.sleep(400)
        val tools = editor.binding!!.editProjectMainRvPodFunction.apply {
            measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1200, 200)
        }
        tools.findViewHolderForAdapterPosition(Config.podModeItemsWithTrim.indexOfFirst { it.id == EditMode.POD_VOLUME })!!.itemView.performClick()
        idle()

        val tool = editor.childFragmentManager.findFragmentById(R.id.edit_project_editing_volume_editor) as VolumeEditorFragment
        assertEquals("100%", tool.binding!!.volumeEditorTv.text.toString())
    }

    @Test
    fun theFirstOpeningShowsTheSceneTipAndTheNextTheGiphyPopupWhoseGoOpensTheStickerEditor() {
        val repository = app.repository
        val prefs = app.koin.get<WovPrefRepository>()
        WovProjectRepository.setCurrentEditingProjectID(repository.createProject(arrayListOf(ProjectPod("A", "", ""))))
        // A first run: no preference stored yet (the store is one for the whole test process).
        runBlocking {
            RuntimeEnvironment.getApplication().dataStore.edit { it.clear() }
            withTimeout(5000) { prefs.tutorialProjectFlow.first { it } }
        }

        // Each pop-up comes once its flag is cleared on disk; the store's edit comes back through
        // the main looper.
        fun openEditorUntilCleared(flag: StateFlow<Boolean>): ProjectEditorFragment = openEditor().also {
            val end = System.currentTimeMillis() + 5000
            while (flag.value && System.currentTimeMillis() < end) {
                idle()
                Thread.sleep(50)
            }
            idle()
        }

        val tip = openEditorUntilCleared(prefs.tutorialProjectFlow).let { ShadowDialog.getLatestDialog() as ToolTipDialog }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.guide_edit_pod_title), tip.titleView.text)
        tip.dismiss()

        val editor = openEditorUntilCleared(prefs.tutorialGiphyFlow)
        val popup = ShadowDialog.getLatestDialog()
        assertTrue(popup.isShowing && popup !is ToolTipDialog)
        popup.findViewById<View>(R.id.feature_popup_tv_go).performClick()
        // The sticker editor is up at once, and on its GIPHY tab after the pop-up's pause.
        val stickers = editor.childFragmentManager.findFragmentById(R.id.edit_project_editing_sticker_editor) as StickerEditorFragment
        assertTrue(stickers.view != null)
        idle()
        assertEquals(EditMode.LAYER_STICKER, editor.sharedViewModel.editMode)
        assertEquals(1, stickers.binding!!.editorStickerTab.selectedTabPosition)

        // Both shown once: a third opening shows neither.
        popup.dismiss()
        openEditor()
        idle()
        assertTrue(ShadowDialog.getLatestDialog() === popup)
    }

    @Test
    fun exportVideoFromTheEditorRunsToTheResultPanel() {
        val id = app.repository.createProject(arrayListOf(ProjectPod("A", "", "")))
        WovProjectRepository.setCurrentEditingProjectID(id)
        val editor = openEditor()

        // Export, then "Video" in its menu: the export screen, whose preview the window hands a
        // surface.
        editor.binding!!.editProjectMainIvExport.performClick()
        tapOption(1)
        host.childFragmentManager.executePendingTransactions()
        val screen = host.childFragmentManager.primaryNavigationFragment as ExportProjectVideoFragment
        Shadow.extract<ShadowSurfaceView>(screen.previewView!!).fakeSurfaceHolder.emitSurfaceChanged(0, 320, 320)
        idleUntil { screen.viewModel.isProjectLoaded }
        screen.binding.exportVideoTvExport.performClick()
        idleUntil { screen.binding.container.isShown }

        assertTrue(screen.binding.container.isShown)
        assertEquals("export_${app.repository.getProject(id)!!.name}.mp4", screen.viewModel.exportFile!!.name)
    }
}
