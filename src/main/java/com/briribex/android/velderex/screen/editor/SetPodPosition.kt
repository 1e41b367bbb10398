/*
 * Saves a pod's new position, scale and rotation to the repository, then applies them to the
 * engine, with the loading indicator shown meanwhile.
 */
package com.briribex.android.velderex.screen.editor

import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.videosdk.edit.nativePort.ProjectDataManager

internal suspend fun ProjectSharedViewModel.setPodPosition(
    pod: ProjectPod,
    posX: Int,
    posY: Int,
    scale: Float,
    rotate: Int
) {
    loadingController.show()

    // setting pod
    pod.positionX = posX
    pod.positionY = posY
    pod.scale = scale
    pod.rotate = rotate
    // Stored at currentPodIndex, the same slot the engine calls below use.
    projectRepository.updatePod(projectId, currentPodIndex, pod)

    // update engine
    ProjectDataManager.setVideoScale(currentPodIndex, scale)
    ProjectDataManager.setRotate(currentPodIndex, rotate)
    ProjectDataManager.setVideoLocation(currentPodIndex, posX, posY)

    loadingController.hide()
}
