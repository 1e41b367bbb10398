/*
 * Writes the volume held in VolumeEditorViewModel into the project, either to every pod or to the
 * selected one. Both functions look up the project synchronously. On the main dispatcher they then
 * post preview events, log an analytics event, and update the pod data, the repository and
 * ProjectDataManager. After a 600 ms pause they post a transition event. Only applyAllVolume sends
 * the idle event afterwards.
 */
package com.briribex.android.velderex.screen.editor.pod.volume

import analytics2.EventBroadcaster
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import app.volume.observers.VolumeEditorViewModel
import app.volume.observers.VolumeEditorViewModel.VolumeEditorEvent
import com.briribex.videosdk.edit.nativePort.ProjectDataManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

fun VolumeEditorViewModel.applyAllVolume(pID: String) {
        // An unknown project id returns without launching anything, so no idle event is sent.
        val wovProject = projectRepository.getProject(pID) ?: return

        viewModelScope.launch(Dispatchers.Main) {
            previewManager.postSceneEvent()
            previewManager.postRedoEvent()

            EventBroadcaster.instance
                .dispatchEvent("PodTool_Success_Vol_All", Bundle().apply {
                    // Logged as a whole percent, so 0.456 becomes 45.6 and rounds to 46.
                    putInt("volume", (volume * 100).roundToInt())
                })

            wovProject.apply {
                // setVolumn runs for every index, including pods whose scale stays null.
                for ((i, pod) in podList.withIndex()) {
                    // Pods without a volume scale keep it unset
                    if (pod.videoVolumeScale != null) {
                        pod.videoVolumeScale = volume
                    }

                    // Sync audio level
                    ProjectDataManager.setVolumn(i, volume)
                }

                // The pods were changed in place and are written back here as one list.
                projectRepository.updateProjectPods(pID, this.podList)
            }

            previewManager.postAudioEvent()
            delay(600)
            previewManager.postTransitionEvent()

            eventManager.send(VolumeEditorEvent.VolumeEditorIdle)
        }
    }

fun VolumeEditorViewModel.applyPodVolume() {
        // Returns when the project is missing or selectedIndex is outside the pod list.
        val pod = projectRepository.getProject(label)?.podList?.getOrNull(selectedIndex) ?: return
        // Skips all work when the value is unchanged; a null scale counts as different and gets
        // set.
        if (pod.videoVolumeScale != volume) {
            viewModelScope.launch(Dispatchers.Main) {
                previewManager.postSceneEvent()
                previewManager.postRedoEvent()

                EventBroadcaster.instance
                    .dispatchEvent("PodTool_Success_Vol_Pod", Bundle().apply {
                        putInt("volume", (volume * 100).roundToInt())
                    })

                pod.videoVolumeScale = volume

                projectRepository.updatePod(label, selectedIndex, pod)

                ProjectDataManager.setVolumn(selectedIndex, volume)

                previewManager.postAudioEvent()
                // The transition event follows the audio event only after this pause.
                delay(600)
                previewManager.postTransitionEvent()
            }
        }
    }
