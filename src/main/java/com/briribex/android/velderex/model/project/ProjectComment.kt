/*
 * Holds one project comment's time, author and text, with a RecyclerView diff callback.
 */
package com.briribex.android.velderex.model.project

import androidx.annotation.Keep
import androidx.recyclerview.widget.DiffUtil

@Keep
data class ProjectComment(
    var time: Float,
    var userAvatarUrl: String,
    var userName: String,
    var userUUID: String,
    var contentText: String
) {
    companion object {
        private val DiffCallback = object : DiffUtil.ItemCallback<ProjectComment>() {
            // Identity uses only time, userName and contentText, so comments that differ only in
            // userUUID or avatar count as the same item.
            override fun areItemsTheSame(oldItem: ProjectComment, newItem: ProjectComment) =
                oldItem.time == newItem.time && oldItem.userName == newItem.userName && oldItem.contentText == newItem.contentText

            // This repeats the identity test, so matched items never count as changed and DiffUtil
            // raises no content-change updates.
            override fun areContentsTheSame(oldItem: ProjectComment, newItem: ProjectComment) =
                oldItem.time == newItem.time && oldItem.userName == newItem.userName && oldItem.contentText == newItem.contentText
        }
    }
}
