/*
 * Rebuilds two views each time the comment list changes. The slide pager gets a fresh adapter with
 * one CommentItem per comment. The timeline gets one pin per distinct comment time. Old pins
 * tracked in the fragment's views list are detached and cleared first, so pins do not pile up
 * across updates.
 */
package app.velderex.comment

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.project.ProjectComment
import com.briribex.android.velderex.screen.editor.comment.CommentEditorFragment
import com.briribex.android.velderex.model.uidataitem.CommentItem
import comments.CommentPagerAdapter

internal class CommentPinsObserver<T>(private val fragment: CommentEditorFragment) : Observer<T> {
	override fun onChanged(commentList: T) {
		val currentCommentList = (commentList as List<ProjectComment>)

		/**
		 * Slide
		 */
		var index = 0
		// The counter goes up inside map, so the first comment gets index 0 and the second gets 1.
		val commentSlideItemList = currentCommentList.map {
			index += 1
			CommentItem(
				index = index - 1,
				time = it.time,
				userAvatarUrl = it.userAvatarUrl,
				userName = it.userName,
				userUUID = it.userUUID,
				contentText = it.contentText
			)
		}
		val commentSlideAdapter = CommentPagerAdapter(fragment.commentMoreListener)
		fragment.binding!!.commentEditorSlideViewpager.adapter = commentSlideAdapter
		commentSlideAdapter.items = commentSlideItemList.toList()
		commentSlideAdapter.notifyDataSetChanged()
		// A new adapter resets the pager, so the view model's current index is restored without
		// animation.
		fragment.binding!!.commentEditorSlideViewpager.setCurrentItem(fragment.viewModel.currentIndex, false)

		
		/**
		 * Pin
		 */
		fragment.run {
			views.forEach { (it.parent as? ViewGroup)?.removeView(it) }
			views.clear()

			// One pin per distinct comment time
			currentCommentList
				.groupBy {
					it.time
				}
				.forEach { entry ->
					val index = currentCommentList.indexOf(entry.value[0])
					val view = LayoutInflater.from(context).inflate(
						R.layout.view_item_comment_pin,
						binding!!.commentEditorTimelineContainer,
						false
					).apply {
						tag = "comment group $index"
						layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
							// Link start
							startToEnd = binding!!.commentEditorTimelineSpaceStart.id
							// The offset is 20 dp per time unit, rounded to pixels. For example,
							// at time 1.5 and density 2, 1.5*20*2+0.5 = 60.5, which becomes 60 px.
							marginStart = (entry.key * 20f * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
						}
					}
					val avatar = view.findViewById<ImageView>(R.id.item_comment_pin_iv).apply {
						tag = currentCommentList.indexOf(entry.value[0])
						Glide.with(this)
							.load(entry.value[0].userAvatarUrl)
							.circleCrop()
							.into(this)
						setOnClickListener(viewCommentClickListener)
						// A lone comment shows its avatar. A group of two or more hides the avatar
						// and shows the count instead, so three comments at one time show "+3".
						visibility = if (entry.value.size > 1) View.INVISIBLE else View.VISIBLE
					}

					val moreText = view.findViewById<TextView>(R.id.item_comment_pin_tv).apply {
						text = "+${entry.value.size}"
						tag = currentCommentList.indexOf(entry.value[0])
						setOnClickListener(viewCommentClickListener)
						visibility = if (entry.value.size > 1) View.VISIBLE else View.INVISIBLE
					}

					binding!!.commentEditorTimelineContainer.addView(view)
					views.add(view)
				}
		}
	}
}
