/*
 * When a non-null project arrives, stores its comments in the editor view model and publishes them
 * through commentsData.
 */
package app.velderex.comment

import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.project.WovProject
import com.briribex.android.velderex.screen.editor.comment.CommentEditorFragment

internal class CommentsLoadedObserver<T>(private val fragment: CommentEditorFragment) : Observer<T> {
	override fun onChanged(project: T) {
		val currentProject = (project as WovProject?)
		currentProject?.let {
			val commentViewModel = fragment.viewModel
			
			// toList builds a new list, so the field and the LiveData share one snapshot that
			// later changes to the project's list do not alter.
			val copiedComments = it.commentList.toList()
			commentViewModel.comments = copiedComments
			commentViewModel.commentsData.value = copiedComments
		}
	}
}
