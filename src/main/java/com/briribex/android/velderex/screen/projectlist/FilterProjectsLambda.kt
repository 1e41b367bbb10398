package com.briribex.android.velderex.screen.projectlist

import androidx.lifecycle.s_2
import model.ProjectItem
import projectlist.ui.ProjectListViewModel

/**
 * Keeps the projects whose name contains the search query, case-sensitively; a null query keeps
 * every project.
 */
internal class FilterProjectsLambda(
    private val target: s_2<List<ProjectItem>>,
    private val viewModel: ProjectListViewModel
) : () -> Unit {
    override fun invoke() {
        target.j(
            viewModel.projects.filter {
                it.name.contains(
                    viewModel.searchQuery ?: ""
                )
            }
        )
    }
}
