/*
 * Holds the project list screen's state and builds projectsLiveData as a mediator over the cloud
 * profiles, the local repository, the processing project ids and the search keyword. A change in
 * any of the first three sources sends the list for sourceType to the loaded-lambdas, and a
 * keyword change runs the filter lambda. All three lambdas receive the mediator and this view
 * model. It also exposes login, transfer progress and refreshing LiveData, the search flags, and
 * the row positions used by the processing observers.
 */
package projectlist.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briribex.android.velderex.model.cloudservice.CloudFileManager
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.screen.projectlist.FilterProjectsLambda
import com.briribex.android.velderex.screen.projectlist.OnCloudProjectsLoadedLambda
import com.briribex.android.velderex.screen.projectlist.OnLocalProjectsLoadedLambda
import com.briribex.cloud.screen.model.KdanCloudUser
import event.EventManager
import java.util.Locale
import model.ProjectItem

class ProjectListViewModel(
    val sourceType: Int,
    val wovProjectRepository: WovProjectRepository,
    val cloudFileManager: CloudFileManager,
    kdanCloudUser: KdanCloudUser,
    val eventManager: EventManager<ViewState> = EventManager(),
) : ViewModel() {
    sealed class ViewState {
        object IdleState : ViewState()
    }

    /**
     * searchVisible and searchKeyword only copy the initial values of these fields, false and
     * null, so later writes to one side do not reach the other.
     */
    var searchActive = false
    var searchQuery: String? = null
    /**
     * T and Z are quoted, so both are literal text rather than a zone pattern.
     */
    val dateFormat = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
    val loginStatus = kdanCloudUser.loginState
    val uploadProgress = cloudFileManager.uploadOrDownloadProjectProgressLiveData
    val refreshing = cloudFileManager.isRefreshingLiveData
    /**
     * The progress and status observers read only index 0 and do nothing while the list is empty.
     */
    val processingPositions = ArrayList<Int>()
    val searchVisible = MutableLiveData<Boolean>(searchActive)
    val searchKeyword = MutableLiveData<String?>(searchQuery)
    var projects: List<ProjectItem> = emptyList()
    val projectsLiveData: LiveData<List<ProjectItem>>

    /**
     * Because sources are added here, the mediator forwards them only while projectsLiveData has
     * an active observer.
     */
    init {
        val mediator = MediatorLiveData<List<ProjectItem>>()
        val filterProjectsLambda = FilterProjectsLambda(mediator, this)
        val localProjectsLambda = OnLocalProjectsLoadedLambda(mediator, this)
        val cloudProjectsLambda = OnCloudProjectsLoadedLambda(mediator, this)
        // All three data sources share the same two lambdas, so a change in any one reloads the
        // list for sourceType regardless of which source fired.
        mediator.addSource(
            cloudFileManager.projectProfilesLiveData,
            CloudProfilesObserver(localProjectsLambda, cloudProjectsLambda, this)
        )
        mediator.addSource(
            wovProjectRepository.allWovProjectsLiveData,
            LocalProjectsObserver(localProjectsLambda, cloudProjectsLambda, this)
        )
        mediator.addSource(
            cloudFileManager.processingProjectIdsLiveData,
            ProcessingIdsObserver(localProjectsLambda, cloudProjectsLambda, this)
        )
        // A keyword change only re-filters and does not reload any source.
        mediator.addSource(searchKeyword, SearchKeywordObserver(filterProjectsLambda))
        projectsLiveData = mediator
    }

    /**
     * Clears both the field and the LiveData; setting the value triggers SearchKeywordObserver and
     * so the filter. setValue must run on the main thread, and the sender argument is ignored.
     */
    fun clearSearch(@Suppress("UNUSED_PARAMETER") sender: String?) {
        searchQuery = null
        searchKeyword.value = null
    }
}
