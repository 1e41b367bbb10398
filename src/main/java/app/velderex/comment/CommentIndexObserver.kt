/*
 * Scrolls the comment slide pager to the received index with animation and updates both arrow
 * buttons.
 */
package app.velderex.comment

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.comment.CommentEditorFragment

internal class CommentIndexObserver<T>(private val fragment: CommentEditorFragment) : Observer<T> {
	override fun onChanged(commentIndex: T) {
		val index = (commentIndex as Int)

		/**
		 * Slide
		 */
		fragment.binding!!.commentEditorSlideViewpager.setCurrentItem(index, true)
		val commentCount = fragment.viewModel.comments.size
		// Example: with 3 comments, index 0 disables left and index 2 disables right. With 0
		// comments, both arrows are disabled.
		fragment.binding!!.commentEditorSlideIvLeft.isEnabled = index != 0 && commentCount != 0
		fragment.binding!!.commentEditorSlideIvRight.isEnabled = index != commentCount - 1 && commentCount != 0
	}
}
