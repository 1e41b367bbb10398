package com.briribex.android.velderex.screen.editor

import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.function.ModeFunction
import com.briribex.android.velderex.model.project.ProjectSticker
import com.briribex.android.velderex.model.project.ProjectText
import com.briribex.android.velderex.model.project.WovProject
import com.briribex.videosdk.edit.nativePort.ProjectDataManager
import kotlinx.coroutines.delay

class ProjectSharedViewModel {
    /**
     * The cast only checks the value's type and throws ClassCastException on a mismatch. The value
     * is then ignored, so any change republishes.
     */
    class ListChangeObserver<T>(private val publishPod: () -> Unit) : Observer<T> {
        override fun onChanged(value: T) {
            value as ArrayList<*>
            publishPod()
        }
    }

    class ProjectObserver<T>(private val publishLayers: () -> Unit) : Observer<T> {
        override fun onChanged(value: T) {
            value as WovProject
            publishLayers()
        }
    }

    class LoadingFlagObserver<T>(private val publishLayers: () -> Unit) : Observer<T> {
        override fun onChanged(value: T) {
            value as Boolean
            publishLayers()
        }
    }

    class EditingFlagObserver<T>(private val publishLayers: () -> Unit) : Observer<T> {
        override fun onChanged(value: T) {
            value as Boolean
            publishLayers()
        }
    }

    class VisibilityFlagObserver<T>(private val publishLayers: () -> Unit) : Observer<T> {
        override fun onChanged(value: T) {
            value as Boolean
            publishLayers()
        }
    }

    private suspend fun dealDeleteFocusPod() {
        eventChannel.offer(EditorEvent.ProcessingEvent)
        loadingController.show()
        // History is recorded before any deletion, so it captures the project as it was.
        projectRepository.recordPodHistory(projectId)
        ProjectDataManager.deleteKMSource(currentPodIndex)
        // Deleting the last pod moves focus to the previous one. Any other position keeps the same
        // index.
        val focusPodIndex = currentPodIndex
        val nextFocusPodIndex = when (focusPodIndex) {
            podList.size - 1 -> focusPodIndex - 1
            0 -> focusPodIndex
            else -> focusPodIndex
        }
        // Start and end are read before deletePod, because both use the pod at currentPodIndex.
        val startTime = getStartTimeOfCurrentPod()
        val endTime = startTime + podList[currentPodIndex].duration()

        // Layers whose start falls in the half-open window [start, end) are removed with the pod.
        // With start 2000 and duration 3000, items starting at 2000–4999 go, and one starting at
        // 5000 stays.
        stickerList.forEach {
            if (it.startTime >= startTime && it.startTime < endTime) {
                projectRepository.deleteSticker(projectId, it.id)
            }
        }

        textList.forEach {
            if (it.startTime >= startTime && it.startTime < endTime) {
                projectRepository.deleteText(projectId, it.id)
            }
        }

        audioList.forEach {
            if (it.startTime >= startTime && it.startTime < endTime) {
                projectRepository.deleteAudio(projectId, it.id)
            }
        }

        projectRepository.deletePod(projectId, currentPodIndex)

        setCurrentPodIndex(nextFocusPodIndex, true)
        eventChannel.offer(EditorEvent.DoneEvent)
        delay(600)
        loadingController.hide()
    }

    private suspend fun clearFocusPodContent() {
        eventChannel.offer(EditorEvent.ProcessingEvent)
        loadingController.show()
        setPodContent("")
        loadingController.hide()
        delay(600)
        eventChannel.offer(EditorEvent.DoneEvent)
    }

    private suspend fun duplicateEditingTextInlined(extractedText: ProjectText) {
        loadingController.show()
        projectRepository.duplicateText(projectId, extractedText)
        loadingController.hide()
    }

    private suspend fun duplicateEditingStickerInlined(extractedSticker: ProjectSticker) {
        loadingController.show()
        projectRepository.duplicateSticker(projectId, extractedSticker)
        loadingController.hide()
    }

    private suspend fun endEditingSticker() {
        // With no sticker being edited, only the mode returns to LAYER, and no Processing/Done
        // events are sent.
        val sticker = editingSticker ?: run {
            setEditMode(ModeFunction.Companion.EditMode.LAYER)
            return
        }
        eventChannel.offer(EditorEvent.ProcessingEvent)
        loadingController.show()
        delay(600)
        // A null id means a new sticker, which is inserted. An existing one is updated and then
        // reloaded.
        if (editingStickerId == null) {
            projectRepository.insertSticker(projectId, sticker)
        } else {
            projectRepository.updateSticker(projectId, sticker)
            projectRepository.loadSticker(projectId, sticker, false)
        }
        // This makes the saved sticker visible, and the seek below shows its first frame.
        if (stickersVisible.not()) {
            setStickersVisible(true, false, false)
        }
        val startTime = sticker.startTime
        seekTo(startTime, true)
        loadingController.hide()
        delay(600)
        eventChannel.offer(EditorEvent.DoneEvent)
        setEditMode(ModeFunction.Companion.EditMode.LAYER)
    }

    private suspend fun endEditingLayer() {
        loadingController.show()
        if (hasAnySelection().not()) {
            setEditMode(ModeFunction.Companion.EditMode.NONE)
            return
        }
        eventChannel.offer(EditorEvent.ProcessingEvent)
        delay(600)
        commitEditing()
        loadingController.hide()
        delay(600)
        eventChannel.offer(EditorEvent.DoneEvent)
        setEditMode(ModeFunction.Companion.EditMode.NONE)
    }
}
