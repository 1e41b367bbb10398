/*
 * Builds list items from locally stored projects, pairing each one with its cloud profile if one
 * exists. It then stores the items on the view model and publishes the search-filtered list. Each
 * local project yields exactly one item, so the map indices line up with the entries in projects.
 */
package com.briribex.android.velderex.screen.projectlist

import androidx.lifecycle.MutableLiveData
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.model.project.WovProject
import model.ProjectItem
import projectlist.ui.ProjectListViewModel

class OnLocalProjectsLoadedLambda(
    private val target: MutableLiveData<List<ProjectItem>>,
    private val viewModel: ProjectListViewModel
) : (List<WovProject>) -> Unit {
    override fun invoke(localFiles: List<WovProject>) {
        viewModel.processingPositions.clear()
        viewModel.projects = localFiles.mapIndexed { index, wovProject ->
            val cloudProfile = viewModel.cloudFileManager.findProfileByProjectId(wovProject.id)
            val found = cloudProfile != null
            // With no cloud profile the left side is null, so upToDate is false; otherwise the
            // version in seconds is compared with modifyDate divided down to whole seconds.
            val upToDate = cloudProfile?.version == (wovProject.modifyDate / 1000L)
            val processing = viewModel.cloudFileManager.processingPrjIds.contains(wovProject.id)
            if (processing) {
                // This index points into projects, not into the search-filtered LiveData list.
                viewModel.processingPositions.add(index)
            }
            ProjectItem(
                id = wovProject.id,
                name = wovProject.name,
                createDate = wovProject.createDate,
                modifyDate = wovProject.modifyDate,
                isOfflineAble = found,
                isExisted = true,
                isUpToDate = upToDate,
                isProcessing = processing,
                placeHolder = wovProject.coverImgAbsPath ?: Config.blankBgFile.absolutePath,
                totalRecordTime = wovProject.totalTime()
                , size = cloudProfile?.size
            )
        }
        target.value =
            viewModel.projects.filter {
                it.name.contains(
                    viewModel.searchQuery ?: ""
                )
            }
    }
}
