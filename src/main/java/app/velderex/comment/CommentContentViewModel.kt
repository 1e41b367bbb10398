/*
 * Holds the state for showing or drafting one comment: the repository, the comment index, the
 * current user's name, uuid and detail, and a LiveData for the resolved comment.
 */
package app.velderex.comment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briribex.android.velderex.model.project.ProjectComment
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.cloud.screen.model.KdanCloudUser

class CommentContentViewModel(wovPM: WovProjectRepository, user: KdanCloudUser, val commentIndex: Int) : ViewModel() {
	val repository = wovPM
	var comment: ProjectComment? = null

	/**
	 * Comment user
	 */
	val userName = user.getUserInfo()?.name
	val userUuid = user.getUserInfo()?.uuid
	val userDetail = user.getUserDetail()

	/**
	 * Starts as null, because comment is still null when this initializer runs.
	 */
	val commentLiveData = MutableLiveData<ProjectComment?>(comment)
}
