package com.briribex.android.velderex.screen.editor

import com.briribex.android.velderex.model.project.ProjectText

/**
 * Stores the text in the project. The size and position arguments are not used here.
 *
 * @param text The text to store.
 */
internal fun ProjectSharedViewModel.setTextWH(
    text: ProjectText,
    initialWidth: Float,
    initialHeight: Float,
    afterWidth: Int,
    afterHeight: Int,
    afterX: Float,
    afterY: Float,
) {
    // Only the repository copy changes here. No player reload, LiveData post or seek follows.
    projectRepository.updateText(projectId = projectId, text = text)
}
