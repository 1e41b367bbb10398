/*
 * Persists the given text layer for this project through the repository, with the fields it
 * already holds.
 */
package com.briribex.android.velderex.screen.editor

import com.briribex.android.velderex.model.project.ProjectText

internal suspend fun ProjectSharedViewModel.updateTextPosition(
    text: ProjectText,
    posX: Float,
    posY: Float
) {
    projectRepository.updateText(projectId, text)
}
