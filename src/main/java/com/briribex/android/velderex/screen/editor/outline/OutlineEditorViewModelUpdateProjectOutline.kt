/*
 * Stores the outline as the pods of the existing project, sending Loading before the write and
 * Saved after.
 */
package com.briribex.android.velderex.screen.editor.outline

private suspend fun OutlineEditorViewModel.updateProjectOutline() {
    this.uiEvent.send(OutlineEditorViewModel.UiEvent.Loading)
    this.projectRepository.updateProjectPods(this.projectId, this.outline)

    // Not sent if updateProjectPods throws, so Loading stays the last event.
    this.uiEvent.send(OutlineEditorViewModel.UiEvent.Saved)
}
