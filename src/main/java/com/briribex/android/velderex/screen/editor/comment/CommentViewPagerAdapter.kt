/*
 * Binds comment items into pages showing the user name, elapsed time, text and a circular avatar,
 * and reports taps on each item's more icon to an optional listener. ListAdapter diffs new lists
 * with CommentItem.diffCallback. The icon's tag carries the item's own index field rather than the
 * adapter position, and one shared click listener reads it back.
 */
package com.briribex.android.velderex.screen.editor.comment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.uidataitem.CommentItem
import com.briribex.android.velderex.screen.utils.toElapseTimeString

import kotlin.math.roundToInt

class CommentViewPagerAdapter(private val listener: CommentViewPagerListener?) :
    ListAdapter<CommentItem, CommentViewPagerAdapter.ViewHolder>(CommentItem.diffCallback) {

    interface CommentViewPagerListener {
        fun onCommentMoreClicked(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_item_comment, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        getItem(position).let {
            with(holder) {
                tvUser.text = it.userName
                // Time is rounded to a whole number before formatting; for example, 12.6 becomes
                // 13.
                tvTime.text = it.time.roundToInt().toElapseTimeString()
                tvContent.text = it.contentText
                // The listener receives it.index, which can differ from position when the
                // submitted list is not in index order.
                ivMore.tag = it.index
                ivMore.setOnClickListener(onMoreClickedListener)
                Glide.with(ivUser).load(it.userAvatarUrl).circleCrop().into(ivUser)
            }
        }
    }

    /**
     * A single instance serves every row, because the index is read from the clicked view's tag
     * instead of being captured.
     */
    private val onMoreClickedListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            val position = view.tag as Int
            listener?.onCommentMoreClicked(position)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivUser: ImageView = view.findViewById(R.id.item_comment_iv_avatar)
        val tvUser: TextView = view.findViewById(R.id.item_comment_tv_user)
        val tvTime: TextView = view.findViewById(R.id.item_comment_tv_time)
        val tvContent: TextView = view.findViewById(R.id.item_comment_tv_content)
        val ivMore: ImageView = view.findViewById(R.id.item_comment_iv_more)

    }

}
