/*
 * Checks that the pro-only transition and speed tools turn away a user who has not paid: a
 * purchase screen tagged "tagIapC365" appears, and neither the tool's view model nor the stored
 * project keeps the pro choice. The setup starts Koin with the app's modules, stores a two-scene
 * project, loads it, marks it as the one being edited and builds a plain activity. Each test then
 * opens one tool through openTool. openTool places the tool inside a graph that carries the editor
 * graph's id, so the tool finds the view model scoped to that graph. Every action is followed by
 * idling the main looper so that posted work has run before the assertions.
 */
package com.briribex.android.velderex.screen.editor.pod

import analytics2.EventBroadcaster
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import androidx.navigation.navigation
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.model.projectenum.Transition
import com.briribex.android.velderex.repoModule
import com.briribex.android.velderex.screen.editor.pod.speed.ElvoZoFragment
import com.briribex.android.velderex.screen.editor.transition.EvvaZaFragment
import com.briribex.android.velderex.wovModule
import com.briribex.cloud.CloudInitializer
import com.briribex.cloud.KdanCloudKoinModule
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
 * The pro-gated tools (speed, pro transitions) as the editor's graph hosts them, with the app's
 * modules and billing answering unpaid, on a stored project of a 10 s clip and a picture.
 */
@RunWith(RobolectricTestRunner::class)
class ProToolsGateTest {
    private lateinit var activity: FragmentActivity
    private lateinit var repository: WovProjectRepository
    private lateinit var projectId: String

    @Before
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Koin's global context can only be started once at a time, so stopKoin in @After must run
        // before the next test's startKoin.
        val koin = startKoin {
            androidContext(app)
            modules(listOf(wovModule, repoModule, KdanCloudKoinModule.cloudModule))
        }.koin
        CloudInitializer.initialize(app)
        // The instance is constructed and then discarded; it is not kept in a field.
        EventBroadcaster(emptyList())
        repository = koin.get()
        // The scenes are stored in order: the clip is index 0, which the speed test uses, and the
        // picture is index 1, which the transition test uses.
        projectId = repository.createProject(arrayListOf(
            ProjectPod("Clip", "", "clip.mp4", videoLength = 10f, videoSpeed = 1f, videoVolumeScale = 1f,
                videoTrimStart = 0f, videoTrimEnd = 10f, imageDuration = 0f),
            ProjectPod("Still", "", "still.png")
        ))
        repository.loadProject(projectId)
        WovProjectRepository.setCurrentEditingProjectID(projectId)
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The theme is set after setup but before any fragment view is inflated in openTool, so
        // the tools inflate with AppTheme.
        activity.setTheme(R.style.AppTheme)
    }

    @After
    fun stop() {
        stopKoin()
    }

    /**
     * idle() runs every task already due on the paused main looper without moving its clock
     * forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens [T] inside the editor's graph, whose shared view model the tools take. */
    private inline fun <reified T : Fragment> openTool(): T {
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        // The graph has a single destination with id 1, which is also its start, so T is the only
        // fragment the host creates.
        host.navController.graph = host.navController.navigatorProvider.navigation(
            id = R.id.nav_project_editor, startDestination = 1
        ) { fragment<T>(1) }
        idle()
        // single() throws if the host holds none or more than one fragment of type T.
        return host.childFragmentManager.fragments.filterIsInstance<T>().single()
    }

    @Test
    fun proTransitionIsRefusedUnpaidAndAFreeOneIsApplied() {
        val tool = openTool<EvvaZaFragment>()
        // This selects the picture and edits the transition at its start.
        tool.projectViewModel.setCurrentPodIndex(1)
        tool.projectViewModel.isStartTransitionMode = true
        idle()

        // BLEND is chosen and then applied with the right-hand icon while unpaid.
        tool.transitionViewModel.transition = Transition.BLEND
        tool.binding!!.transitionEditorIvRight.performClick()
        idle()

        assertNotNull(tool.childFragmentManager.findFragmentByTag("tagIapC365"))
        // The refusal resets the view model's choice to NONE as well as leaving the stored scene
        // unchanged.
        assertEquals(Transition.NONE, tool.transitionViewModel.transition)
        assertEquals(Transition.NONE, repository.getProjectPods(projectId)[1].startTrans)

        // FADE_INTO_BLACK goes through the same apply path without the gate and is stored on scene
        // 1.
        tool.transitionViewModel.transition = Transition.FADE_INTO_BLACK
        tool.binding!!.transitionEditorIvRight.performClick()
        idle()

        assertEquals(Transition.FADE_INTO_BLACK, repository.getProjectPods(projectId)[1].startTrans)
    }

    @Test
    fun speedChangeIsRefusedUnpaidAndTheSliderGoesBack() {
        val tool = openTool<ElvoZoFragment>()
        tool.sharedViewModel.setCurrentPodIndex(0)
        idle()

        // The clip is at 1x; the refused 2x must leave both the slider value and the stored
        // videoSpeed at 1.
        tool.speedViewModel.updateSpeed(2f)
        tool.binding.elvoZoIvApply.performClick()
        idle()

        assertNotNull(tool.childFragmentManager.findFragmentByTag("tagIapC365"))
        assertEquals(1f, tool.speedViewModel.speed)
        assertEquals(1f, repository.getProjectPods(projectId)[0].videoSpeed)
    }
}
