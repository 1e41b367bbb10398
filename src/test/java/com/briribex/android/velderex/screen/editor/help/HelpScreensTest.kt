/*
 * Walks the editor's help list to a detail page. With Koin holding only the app module, the host
 * opens the editor graph at the help list dialog. The test lays out the list so its sixth row
 * exists, clicks that row and expects navigation to the detail dialog showing the topic's title
 * and second description.
 */
package com.briribex.android.velderex.screen.editor.help

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.briribex.android.velderex.R
import com.briribex.util.ViewUtils
import com.briribex.android.velderex.screen.editor.EditorGraphHost
import com.briribex.android.velderex.wovModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The editor's help list and its detail page, reached through the editor's own graph. */
@RunWith(RobolectricTestRunner::class)
class HelpScreensTest {
    @Before
    fun open() {
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(wovModule)
        }
    }

    @After
    fun close() {
        stopKoin()
    }

    @Test
    fun aHelpTopicOpensItsDetailPageWithBothSteps() {
        val host = EditorGraphHost(R.id.project_editor_help_fragment)

        // Each navigation adds a dialog, so the last one shown is the current screen.
        fun shownDialog() = host.shown.filterIsInstance<DialogFragment>().last()
        val list = shownDialog().dialog!!.findViewById<RecyclerView>(R.id.edit_project_help_rv)
        list.scrollToPosition(5)
        // The RecyclerView needs a measure and a layout pass, tall enough here, before a holder
        // for position 5 exists to click.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        // The list's clicks share the app's click throttle with the clicks of the tests before.
        Thread.sleep(ViewUtils.defaultThrottleTime + 100)
        list.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(R.id.project_editor_help_detail_fragment, host.navController.currentDestination!!.id)
        val detail = shownDialog().requireView()
        val texts = listOf(R.id.edit_project_help_detail_tv_title, R.id.edit_project_help_detail_tv_description_2)
            .map { detail.findViewById<TextView>(it).text.toString() }
        // Position 5 is expected to carry the strings of tutorial 06.
        assertEquals(listOf(host.activity.getString(R.string.tutorial_06_title), host.activity.getString(R.string.tutorial_06_des_2)), texts)
    }
}
