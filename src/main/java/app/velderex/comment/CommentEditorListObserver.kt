/*
 * Hands each received ProjectPod list, together with the project view model's project id, to the
 * fragment adapter's updatePods. If the adapter is null, nothing happens.
 */
package app.velderex.comment

import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.screen.editor.comment.CommentEditorFragment

internal class CommentEditorListObserver<T>(private val fragment: CommentEditorFragment) : Observer<T> {
	override fun onChanged(commentList: T) {
		@Suppress("UNCHECKED_CAST")
		val currentProjectPodList = (commentList as List<ProjectPod>)
		fragment.adapter?.updatePods(
			currentProjectPodList,
			fragment.projectViewModel.projectId
		)
	}
}
