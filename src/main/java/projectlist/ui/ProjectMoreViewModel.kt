package projectlist.ui

import androidx.lifecycle.ViewModel
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.iap.WovBillingRepository
import com.briribex.android.velderex.model.project.WovProjectRepository
import event.EventManager

/**
 * The project "more" sheet of one project: rename, duplicate, delete (runDeleteProject,
 * runDuplicateProject) and what the sheet shows of it.
 */
class ProjectMoreViewModel(
    val billingRepo: WovBillingRepository,
    val repository: WovProjectRepository,
    val projectId: String,
) : ViewModel() {

    sealed class Event {
        object ShowLoading : Event()
        object HideLoading : Event()
        object Dismiss : Event()
    }

    val events = EventManager<Event>()

    fun getProjectName(): String? = repository.getProject(projectId)?.name

    /**
     * A file path, or the placeholder drawable when the project has no cover.
     */
    fun getProjectCoverPath(): Any =
        repository.getProject(projectId)?.coverImgAbsPath ?: R.drawable.img_rectangle_dark05_round_4dp

    fun isNameTaken(newName: String): Boolean = repository.isNameTaken(newName)

    fun renameProject(newName: String) {
        // An empty name leaves the project unchanged.
        if (newName.isEmpty()) return
        repository.getProject(projectId)?.let {
            it.name = newName
            repository.updateProjectWithTimestamp(it)
        }
    }

    /**
     * Free users may keep at most 3 projects, so a copy needs a subscription from 3 on.
     */
    fun canDuplicate(): Boolean = billingRepo.isSubscribed() || repository.getProjectCount() < 3
}
