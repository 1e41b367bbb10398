/*
 * Mirrors one pod or every pod of a project: it writes the flags to the pod beans, saves them
 * through the repository and passes them to ProjectDataManager, posting hub events before and
 * after. Callers must set projectId and podIndex before applyPodFlip, while applyAllFlip takes the
 * id and copies the current flipHorizontal and flipVertical onto all pods. Both run on the main
 * dispatcher, and only apply-all emits ApplyAllDone.
 */
package com.briribex.android.velderex.screen.editor.pod.flip

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.screen.editor.EditorEventHub
import com.briribex.videosdk.edit.nativePort.ProjectDataManager
import event.EventManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import analytics2.EventBroadcaster

/**
 * 翻轉的 Editor ViewModel
 */
class WelteTorViewModel(
    private val wovPM: WovProjectRepository,
    private val pvMgr: EditorEventHub,
    val eventManager: EventManager<UiEvent> = EventManager() //初始化UIEvent
) : ViewModel() {

    var podIndex = 0
    var projectId = ""
    /**
     * Neither method writes these flags; apply-all copies them, and the fragment toggles them to
     * build its arguments.
     */
    var flipHorizontal = false
    var flipVertical = false

    /**
     * Observed by the fragment; this class never writes them.
     */
    val horizontalFlipState = MutableLiveData<Boolean>(false)
    val verticalFlipState = MutableLiveData<Boolean>(false)

    sealed class UiEvent {
        object ApplyAllDone : UiEvent()
    }

    /**
     * 控制pod翻轉
     */
    fun applyPodFlip(isFlipH: Boolean, isFlipV: Boolean) {
        val projectBean = wovPM.getProject(projectId) ?: return
        // An out-of-range index makes this a no-op, for example podIndex 5 in a three-pod list.
        val podBean = projectBean.podList.getOrNull(podIndex) ?: return

        viewModelScope.launch(Dispatchers.Main) {
            // Scene and redo events are posted before the pod changes.
            pvMgr.postSceneEvent()
            pvMgr.postRedoEvent()
            EventBroadcaster.instance.dispatchEvent("PodTool_Success_Flip_Pod", null)

            podBean.flipHorizontal = isFlipH
            podBean.flipVertical = isFlipV
            wovPM.updatePod(projectId, podIndex, podBean)
            // The native side uses the same podIndex as the repository update.
            ProjectDataManager.setMirror(podIndex, isFlipH, isFlipV)

            pvMgr.postAudioEvent()
            // Suspends for 600 ms without blocking the main thread before the transition event.
            delay(600)
            pvMgr.postTransitionEvent()
        }
    }

    /**
     * 將目前的翻轉套用到所有 pod
     */
    fun applyAllFlip(pID: String) {
        val projectBean = wovPM.getProject(pID) ?: return

        viewModelScope.launch(Dispatchers.Main) {
            pvMgr.postSceneEvent()
            pvMgr.postRedoEvent()
            EventBroadcaster.instance.dispatchEvent("PodTool_Success_Flip_All", null)

            projectBean.podList.forEachIndexed { index, podBean ->
                podBean.flipVertical = flipVertical
                podBean.flipHorizontal = flipHorizontal
                // The list position serves as the native pod index.
                ProjectDataManager.setMirror(index, flipHorizontal, flipVertical)
            }
            // The whole list is saved in a single write after every pod has been changed.
            wovPM.updateProjectPods(pID, projectBean.podList)

            pvMgr.postAudioEvent()
            delay(600)
            pvMgr.postTransitionEvent()
            // Posted last, after the transition event.
            eventManager.postEvent(UiEvent.ApplyAllDone)
        }
    }
}
