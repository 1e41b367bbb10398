/*
 * Cancels a running transfer for a project, but only when its list item is marked as processing;
 * the view model's sourceType decides whether a download or an upload is cancelled.
 */
package com.briribex.android.velderex.screen.projectlist

import projectlist.ui.ProjectListViewModel

internal suspend fun ProjectListViewModel.stopSyncProject(projectId: String) {
    val matchedItem = projects.firstOrNull { projectItem -> projectItem.id == projectId }
    if (matchedItem?.isProcessing == true) {
        // 0 stops a download, 1 stops an upload
        when (sourceType) {
            0 -> {
                val profile =
                    cloudFileManager.findProfileByProjectId(projectId)
                // With no cloud profile for the project, nothing is stopped.
                profile?.let { cloudFileManager.stopDownloadProject(it) }
            }
            1 -> {
                val project =
                    wovProjectRepository.getProject(projectId)
                cloudFileManager.stopUploadProject(project)
            }
        }
    }
}
