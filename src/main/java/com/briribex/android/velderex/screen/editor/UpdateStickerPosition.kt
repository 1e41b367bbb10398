/*
 * Persists the given sticker for this project through the repository, storing whatever fields the
 * sticker already holds.
 */
package com.briribex.android.velderex.screen.editor

import com.briribex.android.velderex.model.project.ProjectSticker

internal suspend fun ProjectSharedViewModel.updateStickerPosition(
    sticker: ProjectSticker,
    posX: Float,
    posY: Float
) {
    projectRepository.updateSticker(projectId, sticker)
}
