/*
 * Backs a project list screen that shows either cloud projects or local projects, chosen by type,
 * as ShowProject rows. Three sources each trigger a full rebuild: cloud profiles, local projects
 * and the ids of projects being transferred. Each rebuild reads the other sources' current values,
 * so a row's cloud, local, synced and syncing flags stay consistent whichever source changed. A
 * keyword change only refilters the last rebuilt rows. The rebuild also refills
 * processingPosition, which syncProject and isSyncing read to refuse a second transfer while one
 * is running.
 */
package com.briribex.android.velderex.screen.project

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.analytics.AnalyticsUtil
import com.briribex.android.velderex.model.project.WovProject
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.model.uidataitem.ShowProject
import com.briribex.android.velderex.model.cloudservice.CloudFileManager
import com.briribex.android.velderex.model.cloudservice.CloudProjectProfile
import com.briribex.cloud.screen.model.KdanCloudUser
import event.EventBroadcaster
import event.EventManager
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale

class ProjectListViewModel(
    val type: Int, // 0：雲端、1：本地
    private val wovPm: WovProjectRepository,
    private val cloudFileManager: CloudFileManager,
    kdanCloudUser: KdanCloudUser,
    private val eventManager: EventManager<Event> = EventManager(),
) : ViewModel(), EventBroadcaster<ProjectListViewModel.Event> by eventManager {

    enum class Type {
        Success, Fail, Hint
    }

    /**
     * Each event carries a Type category (Success, Fail or Hint), so receivers can react by kind
     * rather than by individual event.
     */
    enum class Event(
        val type: Type,
    ) {
        OnProjectUploadSuccess(Type.Success),
        OnProjectUploadFail(Type.Fail),
        OnProjectSyncing(Type.Hint),
    }

    /* --------------------- Layer */

    val loginLiveData = kdanCloudUser.isLoginLiveData

    private fun send(event: Event) {
        eventManager.send(event)
    }

    /* --------------------- Table Row */

    private val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())

    val uploadOrDownloadProgressLiveData = cloudFileManager.uploadOrDownloadProjectProgressLiveData
    val isRefreshingCloudLiveData = cloudFileManager.isRefreshingLiveData

    /**
     * Indices into the source list of rows that were syncing at the last rebuild; each rebuild
     * clears and refills it, and while it is non-empty no new sync starts.
     */
    val processingPosition = arrayListOf<Int>()

    /**
     * postValue lets the flag be set from any thread; observers get the new value asynchronously.
     */
    var inSearchMode: Boolean = false
        set(value) {
            field = value
            searchModeLiveData.postValue(value)
        }
    val searchModeLiveData = MutableLiveData(inSearchMode)
    /**
     * Posting here feeds the mediator's keyword source, which refilters the list without a
     * rebuild.
     */
    var searchKeyword: String? = null
        set(value) {
            field = value
            searchKeywordLiveData.postValue(value)
        }
    val searchKeywordLiveData = MutableLiveData(searchKeyword)

    /**
     * Unfiltered rows from the last rebuild; lookups by id use this list, so they still find rows
     * hidden by the search.
     */
    private var projects = listOf<ShowProject>()

    val projectsLiveData: LiveData<List<ShowProject>> = MediatorLiveData<List<ShowProject>>().apply {
        // 更新資材
        fun updateKeyword() {
            // Matching is a case-sensitive substring test, and a null keyword becomes "", which
            // every name contains; for example "Tr" keeps "Trip" but drops "trip".
            postValue(projects.filter {
                it.name.contains(searchKeyword ?: "")
            })
        }
        // 更新雲端資材列表
        fun updateCloud(cloudProjects: List<CloudProjectProfile>) {
            processingPosition.clear()
            // mapIndexedNotNull drops any cloud row whose creation date is missing or fails to
            // parse.
            projects = cloudProjects.mapIndexedNotNull { position, cloudProfile ->
                // 是否存在本地
                val wovProject = wovPm.getProject(cloudProfile.project_id)
                val isLocal = wovProject != null
                // 雲端的更新日期和本地的更新日期是否一樣
                val isSynced = wovProject != null && cloudProfile.version == (wovProject.modifyDate / 1000)
                // 是否在同步中
                val isSyncing = cloudFileManager.processingPrjIds.contains(cloudProfile.project_id)
                if (isSyncing) {
                    processingPosition.add(position)
                }
                // A parse error is printed and yields null, which removes the row instead of
                // failing the whole list.
                val createDate = try {
                    cloudProfile.project_created_at?.let { sdf.parse(it)?.time }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                createDate?.let {
                    // The image falls back through cover275Url, cover175Url and cover50Url to an
                    // empty string, and totalTime is null when the project has no local copy.
                    ShowProject(
                        id = cloudProfile.project_id,
                        name = cloudProfile.project_name,
                        createDate = it,
                        modifyDate = cloudProfile.version,
                        isOnCloud = true,
                        isOnLocal = isLocal,
                        isSynced = isSynced,
                        isSyncing = isSyncing,
                        imageUrl = cloudProfile.cover275Url ?: cloudProfile.cover175Url ?: cloudProfile.cover50Url ?: "",
                        totalTime = wovProject?.totalTime(),
                        size = cloudProfile.size
                    )
                }
            }
            // The list is posted through the keyword filter, so the active search still applies.
            updateKeyword()
        }
        // 更新本地資材列表
        fun updateLocal(localFiles: List<WovProject>) {
            processingPosition.clear()
            // Every local project yields a row; size is null when no cloud profile matches, and
            // the image falls back to the blank background asset.
            projects = localFiles.mapIndexed { position, localFile ->
                // 是否存在雲端
                val cloudFile = cloudFileManager.findProfileByProjectId(localFile.id)
                val isOnCloud = cloudFile != null
                // 本地的更新日期和雲端的更新日期是否一樣
                val isSynced = cloudFile != null && cloudFile.version == (localFile.modifyDate / 1000)
                // 是否在同步中
                val isSyncing = cloudFileManager.processingPrjIds.contains(localFile.id)
                if (isSyncing) {
                    processingPosition.add(position)
                }
                ShowProject(
                    id = localFile.id,
                    name = localFile.name,
                    createDate = localFile.createDate,
                    modifyDate = localFile.modifyDate,
                    isOnCloud = isOnCloud,
                    isOnLocal = true,
                    isSynced = isSynced,
                    isSyncing = isSyncing,
                    imageUrl = localFile.coverImgAbsPath ?: Config.ASSET_BLANK_BG_FILE.absolutePath,
                    totalTime = localFile.totalTime(),
                    size = cloudFile?.size
                )
            }
            updateKeyword()
        }

        // A source with no value yet is treated as an empty list, so the first emission still
        // produces a list.
        addSource(cloudFileManager.projectProfilesLiveData) {
            if (type == 1) {
                updateLocal(wovPm.allWovProjectsLiveData.value ?: listOf())
            }

            if (type == 0) {
                updateCloud(cloudFileManager.projectProfilesLiveData.value ?: listOf())
            }
        }

        addSource(wovPm.allWovProjectsLiveData) {
            if (type == 1) {
                updateLocal(wovPm.allWovProjectsLiveData.value ?: listOf())
            }

            if (type == 0) {
                updateCloud(cloudFileManager.projectProfilesLiveData.value ?: listOf())
            }
        }

        addSource(cloudFileManager.processingProjectIdsLiveData) {
            if (type == 1) {
                updateLocal(wovPm.allWovProjectsLiveData.value ?: listOf())
            }

            if (type == 0) {
                updateCloud(cloudFileManager.projectProfilesLiveData.value ?: listOf())
            }
        }

        // A keyword change only reposts a filtered copy of projects and does not rebuild the rows.
        addSource(searchKeywordLiveData) {
            updateKeyword()
        }
    }

    /**
     * Nothing is returned here; the list changes only when one of the mediator's sources emits.
     */
    fun refreshProjects() {
        viewModelScope.launch {
            cloudFileManager.pullProjectsFromCloud()
        }
    }

    /**
     * Sends the OnProjectSyncing hint as a side effect whenever it returns true.
     */
    fun isSyncing(): Boolean {
        if (processingPosition.isNotEmpty()) {
            send(Event.OnProjectSyncing)
            return true
        }
        return false
    }

    /**
     * Ignored when any transfer is running, when the id is not in the list, or when the row is
     * already synced or syncing. Otherwise a cloud list (type 0) downloads the project and a local
     * list (type 1) uploads it.
     */
    fun syncProject(projectId: String) {
        viewModelScope.launch {
            // 同步中不重複觸發
            if (processingPosition.isNotEmpty()) {
                send(Event.OnProjectSyncing)
                return@launch
            }

            val syncProject = projects.find { it.id == projectId } ?: return@launch
            val isSyncog = syncProject.isSyncing
            val isSynced = syncProject.isSynced
            if (isSynced || isSyncog) {
                return@launch
            }

            when (type) {
                // 下載雲端檔案
                0 -> {
                    AnalyticsUtil.logEvent("KC_Btn_Dload")
                    val projectProfile = cloudFileManager.findProfileByProjectId(projectId)
                    cloudFileManager.downloadProjectAsync(projectProfile)
                }
                // 上傳本地檔案
                1 -> {
                    AnalyticsUtil.logEvent("Proj_Btn_UloadKC")
                    val project = wovPm.getProject(projectId)
                    cloudFileManager.uploadProjectAsync(project)
                }
            }
        }
    }

    /**
     * Does nothing unless the row was marked syncing at the last rebuild; on a cloud list a
     * missing profile also means nothing is stopped.
     */
    fun stopSyncProject(projectId: String) {
        viewModelScope.launch {
            val syncProject = projects.find { it.id == projectId }
            val isSyncog = syncProject?.isSyncing ?: false
            if (!isSyncog) {
                return@launch
            }

            when (type) {
                // 取消下載雲端檔案
                0 -> {
                    cloudFileManager.findProfileByProjectId(projectId)?.let { projectProfile ->
                        cloudFileManager.stopDownloadProject(projectProfile)
                    }
                }
                // 取消上傳本地檔案
                1 -> {
                    cloudFileManager.stopUploadProject(wovPm.getProject(projectId))
                }
            }
        }
    }

    /**
     * Unknown ids give false; the answer reflects the last rebuild, not the current state of the
     * repository.
     */
    fun isProjectLocal(projectId: String): Boolean {
        val syncProject = projects.find { it.id == projectId }
        return syncProject?.isOnLocal ?: false
    }

    /**
     * The answer comes straight from cloudFileManager, with no caching here.
     */
    fun hasCloudSpaceLeft(): Boolean {
        return cloudFileManager.hasCloudSpaceLeft()
    }

}
