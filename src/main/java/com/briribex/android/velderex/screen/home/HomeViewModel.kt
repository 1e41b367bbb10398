/*
 * Builds the home screen's recent-project item by merging the newest stored project with cloud
 * state, and exposes the project count, purchase state, upload progress and one-time rate prompts.
 * Four LiveData sources feed homeState, and a change in any of them re-runs refreshHomeState. That
 * method ignores the value that was emitted and reads current values from the repository and cloud
 * manager. uploadProject and the rate checks launch their work in viewModelScope.
 */
package com.briribex.android.velderex.screen.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import analytics2.EventBroadcaster
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.model.cloudservice.CloudFileManager
import com.briribex.android.velderex.model.iap.WovBillingRepository
import com.briribex.android.velderex.model.pref.WovPrefRepository
import com.briribex.android.velderex.model.project.WovProject
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.model.remoteconfig.WovRemoteConfig
import com.briribex.cloud.screen.model.KdanCloudUser
import kotlinx.coroutines.launch
import model.ProjectItem

class HomeViewModel(
    val projectRepository: WovProjectRepository,
    val cloudFileManager: CloudFileManager,
    val kdanCloudUser: KdanCloudUser,
    val subscriptionManager: WovBillingRepository,
    val prefRepository: WovPrefRepository,
    remoteConfig: WovRemoteConfig,
) : ViewModel() {
    var recentProject: ProjectItem? = null

    /**
     * Recounted on each emission of the full project list, and unset until that list first emits.
     */
    val projectCount: LiveData<Int> = Transformations.map(projectRepository.allWovProjectsLiveData) { it.size }
    val isPurchased = subscriptionManager.canAccessC365OrWovProFlow

    /**
     * Only refreshHomeState sets this; it holds null when no last project exists.
     */
    val homeState = MediatorLiveData<ProjectItem?>()

    /**
     * MediatorLiveData observes these sources only while homeState has an active observer, so
     * recentProject stays stale until then.
     */
    init {
        homeState.addSource(projectRepository.lastProjectLiveData,
            ProjectChangeObserver(::refreshHomeState)
        )
        homeState.addSource(kdanCloudUser.isLoggedInFlow.asLiveData(),
            BooleanChangeObserver(::refreshHomeState)
        )
        homeState.addSource(cloudFileManager.processingProjectIdsLiveData,
            ProcessingIdsObserver(::refreshHomeState)
        )
        homeState.addSource(cloudFileManager.projectProfilesLiveData,
            ProjectProfilesObserver(::refreshHomeState)
        )
    }

    val uploadProgress = cloudFileManager.uploadOrDownloadProjectProgressLiveData

    /**
     * Rebuilds from current state whichever source fired; a new processing id alone can flip
     * isProcessing with no project change.
     */
    private fun refreshHomeState() {
        val dbData = projectRepository.lastProjectLiveData.value

        recentProject = if (dbData == null) {
            null
        } else {
            val prjId = dbData.id
            val prj = cloudFileManager.findProfileByProjectId(prjId)
            // Counts as uploaded whenever a cloud profile exists for this id, even if that profile
            // is outdated.
            val isUploadedToKC = prj != null
            // Profile versions are stored in seconds, modify dates in milliseconds
            val isProfileMapToCurrentPrj =
                isUploadedToKC && prj!!.version == dbData.modifyDate / 1000L
            val isProcessing = cloudFileManager.processingPrjIds.contains(prjId)
            val coverImgAbsPath =
                dbData.coverImgAbsPath ?: Config.blankBgFile.absolutePath
            // The arguments are positional, so their order must follow ProjectItem's constructor;
            // prj?.size is null when nothing is uploaded.
            ProjectItem(
                dbData.id,
                dbData.name,
                dbData.createDate,
                dbData.modifyDate,
                isUploadedToKC,
                true,
                isProfileMapToCurrentPrj,
                isProcessing,
                coverImgAbsPath,
                dbData.totalTime(),
                prj?.size
            )
        }

        // recentProject always holds the same value last pushed to homeState.
        homeState.value = recentProject
    }

    /**
     * Sends the analytics event, then loads the project by id and passes it to the cloud manager,
     * all inside one coroutine.
     */
    fun uploadProject(projectId: String) {
        viewModelScope.launch {
            EventBroadcaster.instance.dispatchEvent("Proj_Btn_UloadKC", null)
            val prjToCloudEntity = projectRepository.getProject(projectId)
            cloudFileManager.uploadProjectAsync(prjToCloudEntity)
        }
    }

    val isCampaignActive = remoteConfig.showPromotionEvent

    /**
     * The rate prompt for 3 projects shows once: true only while no time is stored, and the time
     * of that showing is stored.
     */
    fun needRate3PrjPopupInHome(): Boolean {
        // A stored time of 0 means the prompt has not been shown. The method keeps returning true
        // until the launched write updates that time.
        if (prefRepository.ratePromoProjectTimeFlow.value != 0L) return false
        viewModelScope.launch {
            prefRepository.updateRateTimeAfter3Prj()
        }
        return true
    }

    /**
     * The rate prompt after an export shows once, like needRate3PrjPopupInHome.
     */
    fun needRateExportPopupInHome(): Boolean {
        // Same one-time check as above, using the stored export time.
        if (prefRepository.ratePromoExportTimeFlow.value != 0L) return false
        viewModelScope.launch {
            prefRepository.updateRateTimeAfterExportVideo()
        }
        return true
    }

    /**
     * Each observer class discards its value and calls refresh; they differ only in the value type
     * their source emits.
     */
    private class ProjectChangeObserver(private val refresh: () -> Unit) : Observer<WovProject?> {
        override fun onChanged(t: WovProject?) {
            refresh()
        }
    }

    private class BooleanChangeObserver(private val refresh: () -> Unit) : Observer<Boolean?> {
        override fun onChanged(value: Boolean?) {
            refresh()
        }
    }

    private class ProcessingIdsObserver(private val refresh: () -> Unit) : Observer<ArrayList<*>?> {
        override fun onChanged(value: ArrayList<*>?) {
            refresh()
        }
    }

    private class ProjectProfilesObserver(private val refresh: () -> Unit) : Observer<List<*>?> {
        override fun onChanged(t: List<*>?) {
            refresh()
        }
    }
}
