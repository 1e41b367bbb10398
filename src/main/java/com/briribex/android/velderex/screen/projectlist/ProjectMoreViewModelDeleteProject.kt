package com.briribex.android.velderex.screen.projectlist

import projectlist.ui.ProjectMoreViewModel

/**
 * Deletes the project while the loading state is shown, then dismisses the sheet.
 */
suspend fun ProjectMoreViewModel.runDeleteProject() {
    // The loading state is shown before the delete starts, so it covers the whole repository call.
    events.post(ProjectMoreViewModel.Event.ShowLoading)

    // This call completes before HideLoading is posted, so the sheet only closes after the delete
    // returns.
    repository.deleteProject(projectId)

    events.post(ProjectMoreViewModel.Event.HideLoading)

    events.post(ProjectMoreViewModel.Event.Dismiss)
}
