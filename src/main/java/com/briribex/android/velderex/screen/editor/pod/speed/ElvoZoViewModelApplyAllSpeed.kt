/*
 * Applies the view model's current speed to every pod of a project. It posts scene and redo events
 * to the preview and waits, writes a two-node speed curve per pod into the native project data,
 * and saves the pod list. It then posts audio and transition events and emits Dismissed.
 */
package com.briribex.android.velderex.screen.editor.pod.speed

import analytics2.EventBroadcaster
import com.briribex.android.velderex.model.project.WovProject
import com.briribex.videosdk.edit.manager.AVSpeedNode
import com.briribex.videosdk.edit.nativePort.ProjectDataManager
import kotlinx.coroutines.delay
import elvozo.observers.ElvoZoViewModel

internal suspend fun ElvoZoViewModel.applyAllSpeed(project: WovProject, projectId: String) {
    EventBroadcaster.instance.dispatchEvent("PodTool_Success_Speed_All", null)

    previewManager.postSceneEvent()
    previewManager.postRedoEvent()

    delay(600)

    project.podList.forEachIndexed { index, pod ->
        if (pod.videoSpeed != null) {
            pod.videoSpeed = speed
        }

        val firstNode = AVSpeedNode()
        firstNode.location = 0f
        firstNode.speed = speed
        firstNode.isReverse = false

        val lastNode = AVSpeedNode()
        // A pod with no videoLength gets both nodes at location 0.
        lastNode.location = pod.videoLength ?: 0f
        lastNode.speed = 1.0f
        lastNode.isReverse = false

        // The list index is used as the native pod index, so podList order must match the native
        // project's order.
        ProjectDataManager.setSpeedNodes(
            index,
            arrayListOf(
                firstNode,
                lastNode,
            ),
        )
    }
    repository.updateProjectPods(projectId, project.podList)

    previewManager.postAudioEvent()

    delay(600)

    previewManager.postTransitionEvent()

    events.emit(ElvoZoViewModel.ElvoZoEvent.Dismissed)
}
