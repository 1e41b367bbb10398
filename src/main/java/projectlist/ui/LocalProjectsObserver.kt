package projectlist.ui

import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.cloudservice.CloudProjectProfile
import com.briribex.android.velderex.model.project.WovProject
import com.briribex.android.velderex.screen.projectlist.CloudProjectsLambda
import com.briribex.android.velderex.screen.projectlist.LocalProjectsLambda

@Suppress("UNCHECKED_CAST")
class LocalProjectsObserver(
    private val localProjects: LocalProjectsLambda,
    private val cloudProjects: CloudProjectsLambda,
    private val viewModel: ProjectListViewModel,
) : Observer<Any?> {
    /**
     * The emitted value is ignored. sourceType 1 reloads local projects, 0 reloads cloud profiles,
     * and other values do nothing. A null current value becomes an empty list.
     */
    override fun onChanged(value: Any?) {
        if (viewModel.sourceType == 1) {
            localProjects.onLocalProjectsLoaded(viewModel.wovPm.allWovProjectsLiveData.value as List<WovProject>? ?: emptyList())
        }
        if (viewModel.sourceType == 0) {
            cloudProjects.onCloudProjectsLoaded(viewModel.cloudFileManager.projectProfilesLiveData.value as List<CloudProjectProfile>? ?: emptyList())
        }
    }
}
