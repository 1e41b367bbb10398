/*
 * Covers project comments in two cases. When logged in through the cloud user's login manager, the
 * comment screen opened for a new entry shows the member's name. Its confirm stores the text with
 * that member's name and id, and the comment tool's pager then holds it. When logged out, picking
 * the comment function in the project editor navigates to the promo dialog with the comment promo
 * type and leaves the edit mode unchanged.
 */
package com.briribex.android.velderex.screen.editor.comment

import com.briribex.android.velderex.AppModules
import android.os.Bundle
import android.os.Looper
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.screen.editor.EditorGraphHost
import com.briribex.android.velderex.screen.editor.ProjectEditorFragment
import com.briribex.android.velderex.screen.iap.PromoType
import com.briribex.cloud.model.member.LoginData
import com.briribex.cloud.model.member.UserInfo
import com.briribex.cloud.screen.model.KdanCloudUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Comments on a project: the comment screen under the editor's graph, and the editor's gate to it. */
@RunWith(RobolectricTestRunner::class)
class CommentTest {
    @get:Rule
    val app = AppModules()
    private val koin get() = app.koin
    private val repository get() = app.repository

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    @Test
    fun aNewCommentIsStoredWithTheLoggedInUsersNameAtThePlayhead() {
        val member = UserInfo().apply { name = "Mara Vint"; uuid = "u-17" }
        // Logging in before the screens are shown lets the comment screen read this member's name
        // and id.
        koin.get<KdanCloudUser>().loginManager.onLoginSuccess(LoginData(), member)
        val id = repository.createProject(arrayListOf(ProjectPod("Intro", "", "")))
        WovProjectRepository.setCurrentEditingProjectID(id)
        val host = EditorGraphHost()
        host.sharedViewModel.refreshProject()
        // The comment tool lists the project's comments; its add opens the comment screen.
        val list = host.show(CommentEditorFragment())

        // The test expects an index of -1 to open the screen for a new comment.
        val screen = host.show(CommentContentFragment(), Bundle().apply { putInt("index", -1) })
        idle()
        val binding = screen.binding!!
        assertEquals("Mara Vint", binding.editorCommentContentTvUser.text.toString())
        binding.editorCommentContentTvContent.setText("Cut the pause here")
        binding.editorCommentContentIvRight.performClick()
        idle()

        val comment = repository.getProject(id)!!.commentList.single()
        assertEquals(listOf("Mara Vint", "u-17", "Cut the pause here"), listOf(comment.userName, comment.userUUID, comment.contentText))
        // No playback has run, so the playhead is still at 0 s and the comment is timed there.
        assertEquals(0f, comment.time)
        // The comment tool's pager holds it.
        assertEquals(1, list.binding!!.commentEditorSlideViewpager.adapter!!.count)
    }

    @Test
    fun commentsWhileLoggedOutOpenTheCommentPromoInstead() {
        val id = repository.createProject(arrayListOf(ProjectPod("Intro", "", "")))
        WovProjectRepository.setCurrentEditingProjectID(id)
        // No login happens in this test, so the user is logged out when the editor is shown first.
        val host = EditorGraphHost(R.id.project_editor_fragment)
        idle()
        val editor = host.shown.filterIsInstance<ProjectEditorFragment>().single()

        editor.modeFunctionListener.onFunctionClick(0, EditMode.COMMENT, 1000)
        idle()

        assertEquals(R.id.promo_popup_dialog_in_project, host.navController.currentDestination!!.id)
        assertEquals(PromoType.COMMENT.name, host.shown.last().requireArguments().getString("promoType"))
        // The gate only navigates, so the shared view model's mode must not switch to comment.
        assertNotEquals(EditMode.COMMENT, host.sharedViewModel.editMode)
    }
}
