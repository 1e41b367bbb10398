/*
 * Opens the editor's navigation graph in a fresh activity, so ProjectEditorFragment comes up as
 * its start destination for a stored one-pod project. Texts are added through the fragment's
 * shared view model. The tests then act as the screen would, with touches on the preview or a call
 * to the layers panel's move listener, and check the selection and the stored text layers.
 */
package com.briribex.android.velderex.screen.editor

import com.briribex.android.velderex.AppModules
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.model.project.ProjectText
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.screen.editor.layer.LayerEditorFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Texts on the editor screen, opened as the start destination of the editor's graph. */
@RunWith(RobolectricTestRunner::class)
class EditorScreenNotesTest {
    @get:Rule
    val app = AppModules()
    private val repository get() = app.repository
    private lateinit var editor: ProjectEditorFragment
    /**
     * Read through the fragment on every use, so it always reaches the fragment's current shared
     * view model.
     */
    private val vm get() = editor.sharedViewModel

    @Before
    fun open() {
        // The project must be current before the graph is created, because the editor screen opens
        // whatever project is current.
        WovProjectRepository.setCurrentEditingProjectID(repository.createProject(arrayListOf(ProjectPod("A", "", ""))))

        val host = NavHostFragment.create(R.xml.nav_project_editor)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        // Making the host the primary navigation fragment lets its childFragmentManager report the
        // shown destination as its primaryNavigationFragment.
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow()
        idle()
        // The cast fails if the graph's start destination is not the editor screen.
        editor = host.childFragmentManager.primaryNavigationFragment as ProjectEditorFragment
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /** A new text in the given box, done, then unselected. */
    private fun addText(x: Float, y: Float): ProjectText {
        vm.enterEditMode(EditMode.LAYER_TEXT)
        // Each box is 200×60. At (100, 100) it spans x 100–300 and y 100–160.
        vm.editingText!!.apply { positionX = x; positionY = y; width = 200; height = 60 }
        vm.endEditingText()
        idle()
        // The id is read after endEditingText, while the text is still being edited.
        // stopEditingNotes then clears the selection.
        val id = vm.editingText!!.id
        vm.stopEditingNotes()
        idle()
        // single throws if the id is missing from the stored list or appears twice.
        return repository.getProject(vm.projectId)!!.textList.single { it.id == id }
    }

    private fun tap(view: View, x: Float, y: Float) {
        // Both events share one down time, and the up comes 50 ms after the down, so the pair
        // reads as a short tap at one point.
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    @Test
    fun aTapInsideATextsBoxAtThePlayheadSelectsItAndOutsideSelectsNothing() {
        val text = addText(100f, 100f)
        assertNull(vm.editingText)

        val preview = editor.binding!!.editProjectMainViewPreview
        // (150, 130) lies inside the first text's 100–300 × 100–160 box. (20, 20), tapped below,
        // lies outside it.
        tap(preview, 150f, 130f)
        assertEquals(text.id, vm.editingText?.id)
        assertEquals(EditMode.LAYER, vm.editMode)

        tap(preview, 20f, 20f)
        assertNull(vm.editingText)
    }

    @Test
    fun draggingALayerOverAnotherInTheLayersPanelSwapsTheirLayerNumbers() {
        val first = addText(0f, 0f)
        val second = addText(0f, 100f)
        vm.setEditMode(EditMode.LAYER)
        idle()
        // Switching to LAYER mode puts the layers panel in its container, where it is looked up by
        // that container's id.
        val panel = editor.childFragmentManager.findFragmentById(R.id.edit_project_editing_layer_editor) as LayerEditorFragment
        val rows = panel.layerItemAdapter!!.layerItems.map { it.id }
        // Compared as sets, so the test does not depend on the panel's row order.
        assertEquals(setOf(first.id, second.id), rows.toSet())

        // A drag from row 0 to row 1 ends: the touch helper reports the move on release.
        panel.layerItemAdapter!!.listener.onScrolled(0, 1)
        idle()

        // Each text's layer is checked against the other text's original layer, so a swap passes
        // but an unchanged list fails.
        val layers = repository.getProject(vm.projectId)!!.textList.associate { it.id to it.layer }
        assertEquals(first.layer, layers[second.id])
        assertEquals(second.layer, layers[first.id])
    }
}
