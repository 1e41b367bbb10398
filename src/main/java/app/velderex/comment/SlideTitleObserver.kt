/*
 * Sets the comment slide title to the received string. The cast accepts a null value.
 */
package app.velderex.comment

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.comment.CommentEditorFragment

internal class SlideTitleObserver<T>(private val fragment: CommentEditorFragment) : Observer<T> {
	override fun onChanged(title: T) {
		fragment.binding!!.commentEditorSlideTvTitle.text = (title as String?)
	}
}
