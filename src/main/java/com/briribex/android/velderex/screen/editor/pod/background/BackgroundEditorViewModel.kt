/*
 * Applies a background colour or blur to one pod of a project, or to every pod at once. Each
 * change updates both the native project through ProjectDataManager and the stored project through
 * the repository. projectId and podIndex must be set before the single-pod methods are called;
 * those methods return silently when the project or pod lookup fails. Each change runs in a
 * main-thread coroutine in a fixed order: scene and redo events, then the pod edit, then an audio
 * event and, 600 ms later, a transition event.
 */
package com.briribex.android.velderex.screen.editor.pod.background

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
import kotlin.math.roundToInt

class BackgroundEditorViewModel(
    val projectRepository: WovProjectRepository,
    val previewManager: EditorEventHub,
    val eventManager: EventManager<ViewEvent> = EventManager()
) : ViewModel() {

    var bgBlur: Float? = null

    var projectId: String = ""

    var podIndex: Int = 0

    /**
     * Starts out holding null, because bgBlur is still null when this is constructed.
     */
    val blurLiveData: MutableLiveData<Float?> = MutableLiveData(bgBlur)

    fun applyPodBgColor(color: Int) {
        val project = projectRepository.getProject(projectId) ?: return

        val projectPod = project.podList.getOrNull(podIndex) ?: return

        // check if the pod is already use the same color
        if (projectPod.bgColor == color) return

        viewModelScope.launch(Dispatchers.Main) {
            previewManager.postSceneEvent()
            previewManager.postRedoEvent()
            // revert the pod back to color only if it's previously blur
            if (projectPod.bgBlur != null) {
                // A blur level of 0 is sent to clear the blurred background before the colour is
                // applied.
                ProjectDataManager.setAsBg(podIndex, 0)
                projectPod.bgBlur = null
            }

            // The Int is read as packed ARGB and passed as red, green, blue, alpha; 0x80FF0000
            // gives 255, 0, 0, 128.
            ProjectDataManager.setVideoBgColor(
                podIndex,
                color shr 16 and 0xFF,
                color shr 8 and 0xFF,
                color shr 0 and 0xFF,
                color shr 24 and 0xFF
            )
            projectPod.bgColor = color
            projectPod.bgBlur = null

            // Update model data
            projectRepository.updatePod(projectId, podIndex, projectPod)

            previewManager.postAudioEvent()
            // The transition event follows the audio event by 600 ms; delay suspends the coroutine
            // instead of blocking the main thread.
            delay(600)
            previewManager.postTransitionEvent()
        }
    }

    fun applyPodBgBlur(blur: Float) {
        val project = projectRepository.getProject(projectId) ?: return

        val projectPod = project.podList.getOrNull(podIndex) ?: return

        // check if the pod is already use the same blur
        if (projectPod.bgBlur == blur) return

        viewModelScope.launch(Dispatchers.Main) {
            previewManager.postSceneEvent()
            previewManager.postRedoEvent()
            // revert the pod back to blur
            projectPod.bgColor = null

            projectPod.bgBlur = blur
            projectRepository.updatePod(projectId, podIndex, projectPod)
            // The native call takes an Int, so the blur is scaled by 10 and rounded: 1.5 becomes
            // 15 and 0.26 becomes 3.
            ProjectDataManager.setAsBg(podIndex, (blur * 10).roundToInt())
            previewManager.postAudioEvent()
            delay(600)
            previewManager.postTransitionEvent()
        }
    }

    /**
     * Uses pID rather than projectId and touches every pod. If both colour and blur are given, the
     * blur branch runs second and its values are the ones kept. If neither is given, no pod
     * changes, but all events and the repository write still happen.
     */
    fun applyAllBg(pID: String, color: Int? = null, blur: Float? = null) {
        val project = projectRepository.getProject(pID) ?: return
        viewModelScope.launch(Dispatchers.Main) {
            previewManager.postSceneEvent()
            previewManager.postRedoEvent()
            project.podList.forEachIndexed { index, projectPod ->
                if (color != null) {
                    if (projectPod.bgBlur != null) {
                        ProjectDataManager.setAsBg(index, 0)
                    }
                    projectPod.bgColor = color
                    projectPod.bgBlur = 0f
                    ProjectDataManager.setVideoBgColor(
                        index,
                        color shr 16 and 0xFF,
                        color shr 8 and 0xFF,
                        color shr 0 and 0xFF,
                        color shr 24 and 0xFF
                    )
                }
                if (blur != null) {
                    projectPod.bgBlur = blur
                    projectPod.bgColor = 0
                    ProjectDataManager.setAsBg(index, (blur * 10).roundToInt())
                }
            }
            // The whole pod list is written back once, after the loop.
            projectRepository.updateProjectPods(pID, project.podList)
            previewManager.postAudioEvent()
            delay(600)
            previewManager.postTransitionEvent()

            // Idle is posted last, after the transition event.
            eventManager.post(ViewEvent.Idle)
        }


    }

    sealed class ViewEvent {
        object Idle : ViewEvent()
    }
}
