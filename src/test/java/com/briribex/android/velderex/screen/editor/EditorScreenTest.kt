package com.briribex.android.velderex.screen.editor

import com.briribex.android.velderex.AppModules
import android.os.Looper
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

    @Test
    fun aSceneMovedZoomedAndTurnedOnThePreviewIsStoredAndHandedToTheEngine() {
        val repository = app.repository
        val id = repository.createProject(arrayListOf(ProjectPod("A", "", "")))
        WovProjectRepository.setCurrentEditingProjectID(id)
        val editor = openEditor()

        // The scene's picture reports the finished gesture, as PodImageView does when the last
        // finger lifts.
        editor.binding!!.editProjectMainEditPodIv.widgetListener!!.onTransformChanged(30, 40, 1.5f, 90)
        idle()

        val pod = repository.getProject(id)!!.podList[0]
        assertEquals(listOf(30f, 40f, 1.5f, 90f), listOf(pod.positionX, pod.positionY, pod.scale, pod.rotate).map { it.toFloat() })
        val clip = ProjectDataManager.getKMProject().assetclips[0] as KMVideoSource
        assertEquals(listOf(30f, 40f, 1.5f, 90f), listOf(clip.mPosx, clip.mPosy, clip.mScale, clip.mRotate).map { it.toFloat() })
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
        idle()
        assertEquals(EditMode.LAYER_STICKER, editor.sharedViewModel.editMode)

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
