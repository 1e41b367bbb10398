/*
 * Registered on the local repository source, this observer reloads the list for the view model's
 * source type on any change. The emitted value is unused, a null list becomes empty, and only
 * types 1 and 0 call a lambda.
 */
package projectlist.ui

import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.cloudservice.CloudProjectProfile
import com.briribex.android.velderex.model.project.WovProject
import com.briribex.android.velderex.screen.projectlist.OnCloudProjectsLoadedLambda
import com.briribex.android.velderex.screen.projectlist.OnLocalProjectsLoadedLambda

@Suppress("UNCHECKED_CAST")
class LocalProjectsObserver(
    private val localProjects: OnLocalProjectsLoadedLambda,
    private val cloudProjects: OnCloudProjectsLoadedLambda,
    private val viewModel: ProjectListViewModel,
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        if (viewModel.sourceType == 1) {
            localProjects(viewModel.wovProjectRepository.allWovProjectsLiveData.value as List<WovProject>? ?: emptyList())
        }
        // With source type 0, a local change still reloads and passes the cloud profile list.
        if (viewModel.sourceType == 0) {
            cloudProjects(viewModel.cloudFileManager.projectProfilesLiveData.value as List<CloudProjectProfile>? ?: emptyList())
        }
    }
}
