/*
 * Turns a loaded list of cloud project profiles into list items and merges in the local copy and
 * sync state for each. It then stores the items on the view model and publishes the
 * search-filtered result. A profile whose creation date is missing or cannot be parsed is dropped.
 * processingPositions is rebuilt from scratch on each call.
 */
package com.briribex.android.velderex.screen.projectlist

import androidx.lifecycle.MutableLiveData
import com.briribex.android.velderex.model.cloudservice.CloudProjectProfile
import model.ProjectItem
import projectlist.ui.ProjectListViewModel

class OnCloudProjectsLoadedLambda(
    private val target: MutableLiveData<List<ProjectItem>>,
    private val viewModel: ProjectListViewModel
) : (List<CloudProjectProfile>) -> Unit {
    override fun invoke(cloudProjects: List<CloudProjectProfile>) {
        viewModel.processingPositions.clear()
        // Positions are recorded after filterNotNull, so they index the final projects list rather
        // than the raw cloud list, and they do not index the search-filtered LiveData list.
        viewModel.projects = cloudProjects.mapIndexed { index, cloudProject ->
            val localProj =
                viewModel.wovProjectRepository.getProject(cloudProject.project_id)
            val existed = localProj != null
            var updated = false
            if (localProj != null) {
                // The item is up to date only when the cloud version in seconds equals the local
                // millisecond modify time cut to whole seconds by integer division; for example,
                // 5999 ms gives 5, which matches version 5.
                updated = cloudProject.version == localProj.modifyDate / 1000
            }
            val processing =
                viewModel.cloudFileManager.processingPrjIds.contains(cloudProject.project_id)
            // Largest available cover first
            val coverImgUrl = cloudProject.cover275Url ?: cloudProject.cover175Url
                ?: cloudProject.cover50Url ?: ""
            // A null or unparseable creation date yields null here, and that drops the profile
            // from the result below.
            val date = try {
                cloudProject.project_created_at?.let { viewModel.dateFormat.parse(it)?.time }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (date != null) ProjectItem(
                id = cloudProject.project_id,
                name = cloudProject.project_name,
                createDate = date,
                // The version is in seconds, modifyDate in milliseconds.
                modifyDate = cloudProject.version * 1000,
                isOfflineAble = true,
                isExisted = existed,
                isUpToDate = updated,
                isProcessing = processing,
                placeHolder = coverImgUrl,
                totalRecordTime = localProj?.totalTime(),
                size = cloudProject.size
            ) else null
        }.filterNotNull().also { items ->
            items.forEachIndexed { i, item ->
                if (item.isProcessing) viewModel.processingPositions.add(i)
            }
        }
        target.value =
            viewModel.projects.filter {
                it.name.contains(
                    viewModel.searchQuery ?: ""
                )
            }
    }
}
