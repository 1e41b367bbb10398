/*
 * Updates the total-time label with the rounded, formatted duration and passes the unrounded Float
 * to the timeline scroll view.
 */
package app.velderex.comment

import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.comment.CommentEditorFragment
import app.ui.util.formatElapsedTime
import app.util.MathUtils

internal class TotalTimeObserver<T>(private val fragment: CommentEditorFragment) : Observer<T> {
	override fun onChanged(totalTime: T) {
		val t = (totalTime as Float)
		fragment.binding!!.commentEditorTvTotalTime.text = (MathUtils.roundToInt(t)).formatElapsedTime()
		fragment.binding!!.commentEditorTimelineScroll.totalTime = t
	}
}
