/*
 * Shows the received Float as an elapsed-time label, rounding it to a whole number through
 * MathUtils before formatting.
 */
package app.velderex.comment

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.comment.CommentEditorFragment
import app.ui.util.formatElapsedTime
import app.util.MathUtils

internal class CurrentTimeObserver<T>(private val fragment: CommentEditorFragment) : Observer<T> {
	override fun onChanged(currentTime: T) {
		fragment.binding!!.commentEditorTvCurrentTime.text = (MathUtils.roundToInt(currentTime as Float)).formatElapsedTime()
	}
}
