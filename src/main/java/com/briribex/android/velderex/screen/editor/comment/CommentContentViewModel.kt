/*
 * Holds the comment being created or edited and saves it. A negative index means a new comment
 * built from the user's profile, which gets inserted; otherwise the comment at that index is
 * edited and updated in place. setupCurrentComment must run before dealUpdateComment, which does
 * nothing while currentComment is null.
 */
package com.briribex.android.velderex.screen.editor.comment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.briribex.android.velderex.model.project.ProjectComment
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.cloud.screen.model.KdanCloudUser

class CommentContentViewModel(private val wovPM: WovProjectRepository, user: KdanCloudUser, val index: Int) : ViewModel() {

    var currentComment: ProjectComment? = null
        set(value) {
            field = value
            // postValue lets the setter run off the main thread; observers receive the change
            // later, on the main thread.
            currentCommentLiveData.postValue(value)
        }
    val currentCommentLiveData = MutableLiveData(currentComment)

    private val userString = user.userInfo?.name
    private val userUUID = user.userInfo?.uuid
    private val userAvatarUrl = user.avatarUrl

    fun setupCurrentComment(comments: List<ProjectComment>, insertTime: Float) {
        currentComment = if (index < 0) ProjectComment(insertTime, userAvatarUrl ?: "", userString ?: "User", userUUID
                ?: "0", "") else comments[index]
    }

    fun dealUpdateComment(projectId: String, contentText: String) {
        currentComment?.apply {
            this.contentText = contentText
            if (index < 0) {
                wovPM.insertComment(projectId, this)
            } else {
                wovPM.updateComment(projectId, index, this)
            }
        }
    }
}
