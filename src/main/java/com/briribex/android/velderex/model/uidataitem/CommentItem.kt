/*
 * Holds one displayed comment, with its index, time, author fields and text, and a DiffUtil
 * callback.
 */
package com.briribex.android.velderex.model.uidataitem

import androidx.recyclerview.widget.DiffUtil

data class CommentItem(
    var index: Int,
    var time: Float,
    var userAvatarUrl: String,
    var userName: String,
    var userUUID: String,
    var contentText: String
) {

    companion object {
        /**
         * Both checks use the same four fields and ignore avatar and UUID, so a changed avatar is
         * never seen, while an edited text, time, index or name becomes remove-plus-insert.
         */
        val DiffCallback = object : DiffUtil.ItemCallback<CommentItem>() {
            override fun areItemsTheSame(
                oldItem: CommentItem,
                newItem: CommentItem
            ): Boolean {
                return oldItem.index == newItem.index && oldItem.time == newItem.time &&
                        oldItem.userName == newItem.userName && oldItem.contentText == newItem.contentText
            }

            override fun areContentsTheSame(
                oldItem: CommentItem,
                newItem: CommentItem
            ): Boolean {
                return oldItem.index == newItem.index && oldItem.time == newItem.time &&
                        oldItem.userName == newItem.userName && oldItem.contentText == newItem.contentText
            }
        }
    }
}
