package app.velderex.comment

import androidx.lifecycle.ViewModel

import com.briribex.android.velderex.model.project.WovProjectRepository

/**
 * The comment the more sheet acts on: the project's id and the comment's index in its list.
 */
class CommentItemViewModel(
    val repository: WovProjectRepository,
    val projectId: String,
    val index: Int
) : ViewModel() {

    fun deleteComment() {
        repository.deleteComment(projectId, index)
    }
}
