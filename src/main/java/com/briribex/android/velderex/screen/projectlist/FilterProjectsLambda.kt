/*
 * Publishes to the LiveData the view model's projects whose names contain the current search
 * query; a null query counts as empty, so every project passes.
 */
package com.briribex.android.velderex.screen.projectlist

import androidx.lifecycle.MutableLiveData
import model.ProjectItem
import projectlist.ui.ProjectListViewModel

class FilterProjectsLambda(
    private val target: MutableLiveData<List<ProjectItem>>,
    private val viewModel: ProjectListViewModel
) : () -> Unit {
    override fun invoke() {
        target.value =
            viewModel.projects.filter {
                it.name.contains(
                    viewModel.searchQuery ?: ""
                )
            }
    }
}
