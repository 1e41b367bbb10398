package com.briribex.android.velderex.screen.editor

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import analytics2.EventBroadcaster
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.repoModule
import com.briribex.android.velderex.wovModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A tap on the editor's preview selects the text under it at the playhead, through the editor screen of the editor's graph. */
@RunWith(RobolectricTestRunner::class)
class TapToSelectTest {

    @After
    fun close() {
        stopKoin()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    private fun tap(view: android.view.View, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    @Test
    fun aTapInsideATextsBoxAtThePlayheadSelectsItAndOutsideSelectsNothing() {
        val koin = startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(listOf(wovModule, repoModule))
        }.koin
        koin.get<EventBroadcaster>()
        val repository = koin.get<WovProjectRepository>()
        WovProjectRepository.setCurrentEditingProjectID(repository.createProject(arrayListOf(ProjectPod("A", "", ""))))

        val host = NavHostFragment.create(R.xml.nav_project_editor)
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup()
        controller.get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow()
        idle()
        val editor = host.childFragmentManager.primaryNavigationFragment as ProjectEditorFragment
        val vm = editor.sharedViewModel

        vm.enterEditMode(EditMode.LAYER_TEXT)
        vm.editingText!!.apply { positionX = 100f; positionY = 100f; width = 200; height = 60 }
        vm.endEditingText()
        idle()
        val text = repository.getProject(vm.projectId)!!.textList.single()
        vm.stopEditingNotes()
        idle()
        assertNull(vm.editingText)

        val preview = editor.binding!!.editProjectMainViewPreview
        tap(preview, 150f, 130f)
        assertEquals(text.id, vm.editingText?.id)
        assertEquals(EditMode.LAYER, vm.editMode)

        tap(preview, 20f, 20f)
        assertNull(vm.editingText)
    }
}
