/*
 * Starts a download or an upload for a project whose item is neither up to date nor already
 * processing, and dispatches an analytics event before each transfer.
 */
package com.briribex.android.velderex.screen.projectlist

import analytics2.EventBroadcaster
import projectlist.ui.ProjectListViewModel

internal suspend fun ProjectListViewModel.syncProject(projectId: String) {
    // Only one transfer runs at a time: if any item is processing, the view is sent back to idle
    // and nothing starts.
    if (processingPositions.isNotEmpty()) {
        eventManager.post(ProjectListViewModel.ViewState.IdleState)
        return
    }
    val matchedItem = projects.firstOrNull { projectItem -> projectItem.id == projectId }
    // A missing item makes both checks fail, so nothing happens; sourceType values other than 0 or
    // 1 are ignored.
    if (matchedItem?.isUpToDate == false && matchedItem.isProcessing == false) {
        // 0 downloads a cloud project, 1 uploads a local one
        when (sourceType) {
            0 -> {
                EventBroadcaster.instance.dispatchEvent("KC_Btn_Dload", null)
                val profile =
                    cloudFileManager.findProfileByProjectId(projectId)
                cloudFileManager.downloadProjectAsync(profile)
            }
            1 -> {
                EventBroadcaster.instance.dispatchEvent("Proj_Btn_UloadKC", null)
                cloudFileManager.uploadProjectAsync(
                    wovProjectRepository.getProject(projectId)
                )
            }
        }
    }
}
