/*
 * Extension functions on FilterEditorViewModel that apply filters. Each change is bracketed by
 * preview events: scene and redo before it, then audio and, 600 ms later, transition after it.
 */
package com.briribex.android.velderex.screen.editor.pod.filter

import app.editor.filter.FilterEditorViewModel
import app.editor.filter.FilterEditorViewModel.FilterEvent
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.model.project.WovProject
import com.briribex.android.velderex.model.projectenum.Filter
import com.briribex.videosdk.edit.nativePort.ProjectDataManager
import kotlinx.coroutines.delay


/**
 * Gives every pod the view model's current filter and pushes each one to the native data by its
 * list index. It then saves the whole list in one call and finally sends ExitEvent.
 */
suspend fun FilterEditorViewModel.applyAllFilter(project: WovProject, projectId: String) {
        previewManager.apply {
            postSceneEvent()
            postRedoEvent()
        }
        project.podList.forEachIndexed { index, projectPod ->
            projectPod.filter = filter
            ProjectDataManager.setFilter(index, projectPod.filter.filterString, 1f, projectPod.filter.id)
        }
        projectRepository.updateProjectPods(projectId, project.podList)

        previewManager.apply {
            postAudioEvent()
            delay(600)
            postTransitionEvent()
        }

        eventManager.send(FilterEvent.ExitEvent)

    }

/**
 * Changes the passed pod in place, then stores it under sourcePath and selectedIndex.
 */
suspend fun FilterEditorViewModel.applyPodFilter(pod: ProjectPod, filter: Filter) {
        previewManager.apply {
            postSceneEvent()
            postRedoEvent()
        }
        pod.filter = filter
        projectRepository.updatePod(sourcePath, selectedIndex, pod)
        ProjectDataManager.setFilter(selectedIndex, filter.filterString, 1f, filter.id)
        previewManager.apply {
            postAudioEvent()
            delay(600)
            postTransitionEvent()
        }
    }
