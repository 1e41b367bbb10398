/*
 * Creates a project from the current outline, sending Loading first and ProjectCreated with the
 * returned id after.
 */
package com.briribex.android.velderex.screen.editor.outline

private suspend fun OutlineEditorViewModel.createNewProject() {
    this.uiEvent.send(OutlineEditorViewModel.UiEvent.Loading)
    val projectId = this.projectRepository.createProject(this.outline)

    // Not sent if createProject throws, so Loading stays the last event.
    this.uiEvent.send(OutlineEditorViewModel.UiEvent.ProjectCreated(projectId))
}
