/*
 * Fills the comment content fragment from the ProjectComment it receives: the user name, an
 * elapsed-time label, editable content text and a circle-cropped avatar loaded through Glide. A
 * null value changes nothing.
 */
package app.velderex.comment

import android.widget.TextView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.briribex.android.velderex.model.project.ProjectComment
import com.briribex.android.velderex.screen.editor.comment.CommentContentFragment
import app.ui.util.formatElapsedTime
import app.util.MathUtils

internal class CommentContentObserver<T>(private val fragment: CommentContentFragment) : Observer<T> {
	override fun onChanged(currentComment: T) {
		(currentComment as ProjectComment?)?.let {
			// The fragment's binding must be non-null whenever this observer fires.
			fragment.binding!!.editorCommentContentTvUser.text = it.userName
			fragment.binding!!.editorCommentContentTvTime.text = (MathUtils.roundToInt(it.time)).formatElapsedTime()
			// The EDITABLE buffer type stores the text as an Editable, so the view can change it
			// afterwards.
			fragment.binding!!.editorCommentContentTvContent.setText(it.contentText, TextView.BufferType.EDITABLE)
			Glide.with(fragment)
				.load(it.userAvatarUrl)
				.circleCrop()
				.into(fragment.binding!!.editorCommentContentIvAvatar)
		}
	}
}
