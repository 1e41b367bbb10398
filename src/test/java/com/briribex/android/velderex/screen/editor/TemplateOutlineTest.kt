/*
 * Tests the outline screen, added directly to an activity with arguments that pick either a
 * template (a new project) or a stored project. A test types into a row's title field, then calls
 * the screen's view model to create or update the project, and reads the titles back from the
 * repository. One test also detaches and re-attaches the fragment, to check that rebuilding its
 * view does not add the template's scenes a second time.
 */
package com.briribex.android.velderex.screen.editor

import com.briribex.android.velderex.AppModules
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.project.ProjectPod
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The outline screen, opened for a template or for a stored project, on the app's own Koin
 * modules.
 */
@RunWith(RobolectricTestRunner::class)
class TemplateOutlineTest {
    @get:Rule
    val app = AppModules()
    private val repository get() = app.repository

    /**
     * Exactly one of templateId and projectId is set per test; the other is passed as "".
     * focusIndex is always -1 here.
     */
    private fun openOutline(templateId: String, projectId: String): OutlineEditorFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        val fragment = OutlineEditorFragment().apply {
            arguments = bundleOf("projectId" to projectId, "templateId" to templateId, "focusIndex" to -1)
        }
        // commitNow, so the fragment's view and its rows exist when this returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    /**
     * Each row of the container holds one title field. Asking for a row that is not there throws.
     */
    private fun OutlineEditorFragment.titleField(row: Int): EditText =
        requireView().findViewById<LinearLayout>(R.id.edit_outline_container).getChildAt(row)
            .findViewById(R.id.item_outline_et_title)

    @Test
    fun aTemplateCreatesAProjectWhoseOutlineTitlesReadBack() {
        // first throws if no template has id "2".
        val template = Config.templates.first { it.id == "2" }
        val context = RuntimeEnvironment.getApplication()
        val fragment = openOutline("2", "")
        val rows = fragment.requireView().findViewById<LinearLayout>(R.id.edit_outline_container)
        // One row per template outline.
        assertEquals(template.outlines.size, rows.childCount)

        fragment.titleField(0).setText("Box on the table")
        // The returned id is the id of the newly stored project.
        val id = fragment.viewModel.createNewProject()

        // Only row 0 was typed into; the other rows keep their template titles, resolved from
        // string resources.
        val expected = listOf("Box on the table") + template.outlines.drop(1).map { context.getString(it.title) }
        assertEquals(expected, repository.getProject(id)!!.podList.map { it.title })

        // The screen's view built again, as on coming back to it, holds the template's scenes once.
        fragment.parentFragmentManager.beginTransaction().detach(fragment).commitNow()
        fragment.parentFragmentManager.beginTransaction().attach(fragment).commitNow()
        // After the view is rebuilt, the pod count still equals the outline count, so the rebuild
        // did not append the template's scenes again.
        assertEquals(template.outlines.size, fragment.viewModel.pods.size)
    }

    @Test
    fun editingAStoredProjectsOutlineSavesItsTitles() {
        val id = repository.createProject(arrayListOf(ProjectPod("Intro", "", ""), ProjectPod("Outro", "", "")))
        val fragment = openOutline("", id)
        assertEquals("Intro", fragment.titleField(0).text.toString())

        fragment.titleField(1).setText("Goodbye")
        fragment.viewModel.updateProjectOutline()

        // Only row 1 was edited, so row 0 keeps its stored title.
        assertEquals(listOf("Intro", "Goodbye"), repository.getProject(id)!!.podList.map { it.title })
    }
}
