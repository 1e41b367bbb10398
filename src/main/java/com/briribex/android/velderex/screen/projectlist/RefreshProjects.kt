/*
 * Asks the cloud file manager to pull the project list from the cloud.
 */
package com.briribex.android.velderex.screen.projectlist

import projectlist.ui.ProjectListViewModel

internal suspend fun ProjectListViewModel.refreshProjects() {
    cloudFileManager.pullProjectsFromCloud()
}
