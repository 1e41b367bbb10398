/*
 * Applies the current speed to the selected pod only, following the same event and delay order as
 * the whole-project version. The speed nodes go to selectedIndex, and the end node sits at the
 * view model's videoLength rather than a length read from the pod.
 */
package com.briribex.android.velderex.screen.editor.pod.speed

import analytics2.EventBroadcaster
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.videosdk.edit.manager.AVSpeedNode
import com.briribex.videosdk.edit.nativePort.ProjectDataManager
import kotlinx.coroutines.delay
import elvozo.observers.ElvoZoViewModel

internal suspend fun ElvoZoViewModel.applyPodSpeed(pod: ProjectPod) {
    EventBroadcaster.instance.dispatchEvent("PodTool_Success_Speed_Pod", null)

    previewManager.postSceneEvent()
    previewManager.postRedoEvent()

    delay(600)

    // The repository write is skipped when the speed is unchanged, but the native speed nodes are
    // rewritten either way.
    if (pod.videoSpeed != speed) {
        pod.videoSpeed = speed
        repository.updatePod(label, selectedIndex, pod)
    }

    val firstNode = AVSpeedNode()
    firstNode.location = 0f
    firstNode.speed = speed
    firstNode.isReverse = false

    val lastNode = AVSpeedNode()
    // The curve starts at the chosen speed at 0 and reaches 1.0 at videoLength.
    lastNode.location = videoLength
    lastNode.speed = 1.0f
    lastNode.isReverse = false

    ProjectDataManager.setSpeedNodes(
        selectedIndex,
        arrayListOf(
            firstNode,
            lastNode,
        ),
    )

    previewManager.postAudioEvent()

    delay(600)

    previewManager.postTransitionEvent()

    events.emit(ElvoZoViewModel.ElvoZoEvent.Dismissed)
}
