package com.briribex.android.velderex.screen.editor.pod.filter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.model.project.WovProject
import com.briribex.android.velderex.model.projectenum.Filter
import com.briribex.android.velderex.repository.ProjectRepository
import com.briribex.android.velderex.screen.editor.PreviewManager
import com.briribex.android.velderex.util.SingleLiveEvent
import com.briribex.videosdk.edit.nativePort.ProjectDataManager
import kotlinx.coroutines.delay

class FilterEditorViewModel(
    val sourcePath: String,
    val selectedIndex: Int,  //編輯的pod index
    val filter: Filter,
    val filterState: MutableLiveData<Filter>,
    val projectRepository: ProjectRepository,
    val previewManager: PreviewManager, // 視頻預覽
    val events: SingleLiveEvent<FilterEvent>
) : ViewModel() {

    /**
     * Sets one filter on every pod. The list index is also passed as the ProjectDataManager index,
     * so podList order must match that order.
     */
    suspend fun applyAllFilter(project: WovProject, projectId: String) {
        previewManager.apply {
            pausePreview()
            clearPreviewFrames()
        }
        project.podList.forEachIndexed { index, projectPod ->
            projectPod.filter = filter
            ProjectDataManager.setFilter(index, projectPod.filter.filterString, 1f, projectPod.filter.id)
        }
        // All pods are saved in one call after the loop, not one by one.
        projectRepository.updateProjectPods(projectId, project.podList)

        previewManager.apply {
            startPreviewRender()
            delay(600)
            finishPreviewRender()
        }

        // Only the apply-all path sends ExitEvent; applying to a single pod keeps the editor open.
        events.send(FilterEvent.ExitEvent)

    }

    /**
     * Uses the constructor's selectedIndex for both the repository and the native update. The
     * filter argument may differ from the constructor's filter.
     */
    suspend fun applyPodFilter(pod: ProjectPod, filter: Filter) {
        previewManager.apply {
            pausePreview()
            clearPreviewFrames()
        }
        pod.filter = filter
        projectRepository.updatePod(sourcePath, selectedIndex, pod)
        ProjectDataManager.setFilter(selectedIndex, filter.filterString, 1f, filter.id)
        previewManager.apply {
            startPreviewRender()
            delay(600)
            finishPreviewRender()
        }
    }


}
