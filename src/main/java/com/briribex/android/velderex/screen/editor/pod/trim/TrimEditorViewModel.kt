/*
 * Saves the handle fractions as a trim of the selected pod. applyPodTrim returns early when the
 * project, the pod or its length is missing. On an IO coroutine it then converts the fractions to
 * times, saves the pod only if its trim changed, and passes the times to ProjectDataManager.
 * Preview events are posted with 600 ms pauses, ending with an Idle event.
 */
package com.briribex.android.velderex.screen.editor.pod.trim

import analytics2.EventBroadcaster
import androidx.lifecycle.viewModelScope
import com.briribex.videosdk.edit.nativePort.ProjectDataManager
import editor.trim.observers.TrimViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun TrimViewModel.applyPodTrim() {
    val project = repository.getProject(filePath) ?: return
    val pod = project.podList.getOrNull(selectedIndex) ?: return
    val videoLength = pod.videoLength ?: return

    viewModelScope.launch(Dispatchers.IO) {
        previewManager.postSceneEvent()
        delay(600)

        previewManager.postRedoEvent()

        // These times ignore playback speed, so a start fraction of 0.25 on length 20 gives 5.
        val trimStartTime = trimStartFraction * videoLength
        val trimEndTime = trimEndFraction * videoLength

        if (trimStartTime != pod.videoTrimStart || trimEndTime != pod.videoTrimEnd) {
            EventBroadcaster.instance.dispatchEvent("PodTool_Success_Trim", null)

            pod.updateTrim(filePath, trimStartTime, trimEndTime)
            repository.updatePod(filePath, selectedIndex, pod)
        }

        ProjectDataManager.trimMSource(selectedIndex, trimStartTime, trimEndTime, 0)


        previewManager.postAudioEvent()
        delay(600)

        previewManager.postTransitionEvent()
        eventManager.send(TrimViewModel.TrimEvent.Idle)
    }
}
