/*
 * Handles the sync button on the home project card. For the recent project read at click time, it
 * starts an upload through the view model when the cloud file manager reports space left, and
 * otherwise shows an upload-error snackbar; with no recent project, nothing happens.
 */
package com.briribex.android.velderex.screen.home

import android.view.View
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.projectlist.ProjectItemView
import app.dialog.AppHelper

class ProjectSyncClickListener(
    private val itemView: ProjectItemView,
    private val fragment: HomeFragment,
    private val decorView: View
) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.viewModel.recentProject?.let { item ->
            if (fragment.viewModel.cloudFileManager.hasCloudSpaceLeft()) {
                fragment.viewModel.uploadProject(item.id)
            } else {
                AppHelper.showSnackbar(
                    itemView.context, decorView,
                    R.color.colorRecord, R.string.fileUpLoad_error2
                )
            }
        }
    }
}
