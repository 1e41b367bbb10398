/*
 * Decides which comment the content fragment shows once the project arrives. A non-negative index
 * selects an existing comment; otherwise a new draft is created at the playhead time. The result
 * is stored and then published through commentLiveData.
 */
package app.velderex.comment

import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.project.ProjectComment
import com.briribex.android.velderex.model.project.WovProject
import com.briribex.android.velderex.screen.editor.comment.CommentContentFragment

internal class CommentListObserver<T>(private val fragment: CommentContentFragment) : Observer<T> {
	override fun onChanged(project: T) {
		val currentProject = (project as WovProject?)
		val commentViewModel = fragment.commentViewModel
		// A null project gives an empty list, so any non-negative index must be within this list's
		// bounds.
		val currentProjectCommentList = currentProject?.commentList ?: emptyList()
		val playheadTime = fragment.projectViewModel.playheadTime
		commentViewModel.comment = when {
			
			commentViewModel.commentIndex >= 0 -> {
				currentProjectCommentList[commentViewModel.commentIndex]
			}
			
			else -> {
				// Missing user fields fall back to an empty string, "User" and "0".
				ProjectComment(
					playheadTime,
					commentViewModel.userDetail ?: "",
					commentViewModel.userName ?: "User",
					commentViewModel.userUuid ?: "0",
					""
				)
			}
			
		}

		commentViewModel.commentLiveData.value = commentViewModel.comment
	}}
