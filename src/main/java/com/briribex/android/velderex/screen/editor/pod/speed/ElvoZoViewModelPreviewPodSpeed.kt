/*
 * Previews the current speed on the selected pod without saving it to the repository. It sets the
 * native speed nodes and posts the preview events. isEnabled stays true from the start until after
 * the 2400 ms wait.
 */
package com.briribex.android.velderex.screen.editor.pod.speed

import analytics2.EventBroadcaster
import com.briribex.videosdk.edit.manager.AVSpeedNode
import com.briribex.videosdk.edit.nativePort.ProjectDataManager
import kotlinx.coroutines.delay
import elvozo.observers.ElvoZoViewModel

internal suspend fun ElvoZoViewModel.previewPodSpeed() {
    isEnabled = true

    // The analytics event name matches the one applyPodSpeed sends.
    EventBroadcaster.instance.dispatchEvent("PodTool_Success_Speed_Pod", null)

    previewManager.postSceneEvent()
    previewManager.postRedoEvent()

    val firstNode = AVSpeedNode()
    firstNode.location = 0f
    firstNode.speed = speed
    firstNode.isReverse = false

    val lastNode = AVSpeedNode()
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

    // This wait is four times the 600 ms used by the apply functions.
    delay(2400)

    previewManager.postTransitionEvent()

    isEnabled = false
}
