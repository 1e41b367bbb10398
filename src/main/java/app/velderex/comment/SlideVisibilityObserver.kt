/*
 * Shows the comment slide for true. For false it becomes INVISIBLE rather than GONE, so it keeps
 * its layout space.
 */
package app.velderex.comment

import android.view.View
import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.comment.CommentEditorFragment

internal class SlideVisibilityObserver<T>(private val fragment: CommentEditorFragment) : Observer<T> {
	override fun onChanged(visibility: T) {
		fragment.binding!!.commentEditorSlide.visibility = if (visibility as Boolean) {
			View.VISIBLE
		} else {
			View.INVISIBLE
		}
	}
}
