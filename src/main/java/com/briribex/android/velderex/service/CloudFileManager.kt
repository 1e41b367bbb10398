/*
 * Keeps a list of cloud project profiles in step with a remote file service and runs project
 * uploads and downloads through a background handler held by the application. Profiles are pulled
 * again on every login-state emission; each assignment to the private profile field posts the list
 * to LiveData and writes it to a local cache, which is read back at construction. An upload or
 * download marks the project id as processing, registers a listener that removes itself once that
 * project finishes, then posts a message to the handler; the listener callbacks clear the mark,
 * reset progress and broadcast an Event. A second part creates media folders in the cloud by path,
 * caches each folder's children in a map keyed by cloud path, and downloads single files straight
 * from S3 with temporary credentials. Both parts share the isRefreshing flag, so a folder fetch
 * returns early while a profile refresh is running, and the other way round.
 */
package com.briribex.android.velderex.service

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import com.amazonaws.auth.BasicSessionCredentials
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.GetObjectRequest
import com.google.gson.Gson
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.WovApplication
import com.briribex.android.velderex.model.project.WovProject
import com.briribex.cloud.retrofit.datacenter.v3.DataCenterV3Holder
import com.briribex.cloud.retrofit.datacenter.v3.file.data.FileCredentialData
import com.briribex.cloud.retrofit.datacenter.v3.file.data.MutiFileInfoData
import com.briribex.cloud.retrofit.datacenter.v3.folder.body.CreateFolderByPathBody
import com.briribex.cloud.retrofit.datacenter.v3.folder.data.CreateFolderData
import com.briribex.cloud.retrofit.datacenter.v3.folder.data.FolderInfoData
import com.briribex.cloud.screen.model.KdanCloudUser
import com.briribex.cloud.tool.NetworkUtil
import event.EventBroadcaster
import event.EventManager
import java.io.File
import java.io.FileOutputStream
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Subscribing goes through EventBroadcaster, which is delegated to eventManager; sending goes
 * through the Event.send extension below.
 */
class CloudFileManager(
        val context: Context,
        private val dataCenterV3Holder: DataCenterV3Holder,
        internal val kdanCloudUser: KdanCloudUser,
        private val eventManager: EventManager<Event> = EventManager()
) : EventBroadcaster<CloudFileManager.Event> by eventManager {

    /**
     * Only PrjDownloadSuc carries data, the downloaded project id. CloudNoInternet,
     * CloudStorageTooLow and CloudNeedConfirm come from the precondition checks, not from transfer
     * callbacks.
     */
    sealed class Event {
        object PrjUploadSuc : Event()
        object PrjUploadFail : Event()
        object PrjUploadCancel : Event()
        class PrjDownloadSuc(val projectId: String) : Event()
        object PrjDownloadFail : Event()
        object PrjDownloadCancel : Event()
        object CloudNoInternet : Event()
        object CloudStorageTooLow : Event()
        object CloudNeedConfirm : Event()
    }

    /**
     * Wrapper that lets the whole profile list be stored in SimpleDataCache as one Gson JSON
     * value.
     */
    private class CloudProfilesPojo(var list: List<CloudProjectProfile>) : SimpleDataCache.CachePoJo()

    /**
     * Every assignment, including the one made while restoring, both posts to
     * projectProfilesLiveData and rewrites the local cache, so the cache always mirrors the last
     * list assigned.
     */
    private var projectProfiles = listOf<CloudProjectProfile>()
        set(value) {
            field = value
            projectProfilesLiveData.postValue(value)
            cacheProjectProfileDataToLocal()
        }

    /**
     * postValue is used so the flag can be set from IO threads as well as the main thread.
     */
    private var isRefreshing = false
        set(value) {
            field = value
            isRefreshingLiveData.postValue(value)
        }

    /**
     * Starts with the value the flag holds at construction, which is false.
     */
    val isRefreshingLiveData = MutableLiveData(isRefreshing)

    /**
     * add and remove lock on this list. The LiveData below holds this same list instance, so
     * observers receive the list itself, not a snapshot of it.
     */
    val processingPrjIds = ArrayList<String>()
    val processingProjectIdsLiveData = MutableLiveData(processingPrjIds)
    /**
     * Shared by every upload and download. Progress callbacks post without checking the project
     * id, so with several transfers running the value is whichever reported last. Each finishing
     * callback resets it to 0.
     */
    val uploadOrDownloadProjectProgressLiveData = MutableLiveData(0)
    val projectProfilesLiveData = MutableLiveData(projectProfiles)

    /**
     * observeForever must be called on the main thread, so construction has to happen there. If
     * the login LiveData already holds a value, the observer fires at once and starts a pull on an
     * IO coroutine.
     */
    init {
        runBlocking {
            restoreProjectProfileDataFromLocal()
            kdanCloudUser.isLoginLiveData().observeForever {
                CoroutineScope(Dispatchers.IO).launch {
                    pullProjectsFromCloud()
                }
            }
        }
    }

    /**
     * Lets code inside this class write Event.PrjUploadSuc.send() instead of passing the event to
     * eventManager.
     */
    internal fun Event.send() {
        eventManager.send(this)
    }

    /**
     * Returns the first profile whose project_id matches, or null if the current list has none.
     */
    fun findProfileByProjectId(id: String): CloudProjectProfile? {
        return projectProfiles.firstOrNull { it.project_id == id }
    }

    private fun cacheProjectProfileDataToLocal() {
        SimpleDataCache<CloudProfilesPojo>().put(context, CloudProfilesPojo::class.java, Gson().toJson(CloudProfilesPojo(projectProfiles)))
    }

    /**
     * A missing cache entry yields an empty list. Assigning through the setter also writes the
     * restored list straight back to the cache.
     */
    internal fun restoreProjectProfileDataFromLocal() {
        val pojo = SimpleDataCache<CloudProfilesPojo>().get(context, CloudProfilesPojo::class.java)
        projectProfiles = pojo?.list ?: arrayListOf()
    }

    suspend fun pullProjectsFromCloud() = withContext(Dispatchers.IO) {
        // 若正在刷新回傳
        if (isRefreshing) return@withContext

        // 未登入回傳，清除資料
        if (!kdanCloudUser.isLogin()) {
            // Logging out empties both the LiveData and the local cache, because this assignment
            // goes through the setter.
            projectProfiles = listOf()
            isRefreshing = false
            return@withContext
        }

        // 沒有網路回傳
        if (!networkAvailable()) {
            isRefreshing = false
            return@withContext
        }

        isRefreshing = true
        try {
            // blockingFirst waits on the IO thread for the first emission. If the result is not
            // MutiFileInfoData, the cast throws and the catch below leaves the old list in place.
            val response = dataCenterV3Holder.getFileService().getFileInfo("Bearer ${kdanCloudUser.getAccessToken()}", "app_file", "active", null, "velderex", "va_series").blockingFirst() as MutiFileInfoData
            val cloudFileProfiles = ArrayList<CloudProjectProfile>()
            response.data.forEach {
                cloudFileProfiles.add(CloudProjectProfile(it))
            }

            // Replaces the whole list, so profiles that are missing from the response disappear
            // from the cache too.
            projectProfiles = cloudFileProfiles
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs on success and on failure, so the flag cannot stay true after an exception.
            isRefreshing = false
        }
    }

    suspend fun uploadProjectAsync(wovPrj: WovProject?) = withContext(Dispatchers.IO) {
        // Returns silently for a null project, a project already being uploaded or downloaded, or
        // a missing handler. The checks on the next line do send an Event when they fail.
        if (wovPrj == null || processingPrjIds.contains(wovPrj.id) || WovApplication.s3ServiceHandler == null) return@withContext
        if (!networkAvailable() || !storageSufficient()) return@withContext

        // The id is marked before the listener is registered, so a second call for the same
        // project returns early from the check above.
        addProcessingProject(wovPrj.id)
        wovPrj.prepareSyncData()
        WovApplication.s3ServiceHandler?.addUploadListener(object : DataSyncService.UploadListener {
            override fun onUploadSuccess(projectId: String?) {
                // The handler delivers callbacks for every project to every registered listener,
                // so each callback ignores ids that are not this one.
                if (wovPrj.id != projectId) return
                WovApplication.s3ServiceHandler?.removeUploadListener(this)
                // Blocks the thread that delivered the callback for 3000 ms and then for the whole
                // profile pull. If a refresh is already running, the pull returns at once, and
                // PrjUploadSuc is still sent.
                runBlocking {
                    SystemClock.sleep(3000)
                    removeProcessingProject(wovPrj.id)
                    uploadOrDownloadProjectProgressLiveData.postValue(0)
                    pullProjectsFromCloud()
                    Event.PrjUploadSuc.send()
                }
            }

            override fun onUploadFail(projectId: String?, errorCode: Int) {
                if (wovPrj.id != projectId) return
                WovApplication.s3ServiceHandler?.removeUploadListener(this)
                removeProcessingProject(wovPrj.id)
                uploadOrDownloadProjectProgressLiveData.postValue(0)
                Event.PrjUploadFail.send()
            }

            override fun onProgressUpdate(projectId: String?, progress: Int) {
                // Not filtered by project id, unlike the other callbacks.
                uploadOrDownloadProjectProgressLiveData.postValue(progress)
            }

            override fun onCancel(projectId: String?) {
                if (wovPrj.id != projectId) return
                WovApplication.s3ServiceHandler?.removeUploadListener(this)
                removeProcessingProject(wovPrj.id)
                uploadOrDownloadProjectProgressLiveData.postValue(0)
                Event.PrjUploadCancel.send()
            }
        })
        // Message code 6 carries the project name, id and modifyDate as projectVersion. The
        // listener is already in place before the message is sent.
        WovApplication.s3ServiceHandler?.obtainMessage(6)?.let { msg ->
            val b = Bundle()
            b.putString("projectName", wovPrj.name)
            b.putString("projectId", wovPrj.id)
            b.putLong("projectVersion", wovPrj.modifyDate)
            msg.data = b
            WovApplication.s3ServiceHandler?.sendMessage(msg)
        }
    }

    /**
     * Only posts message code 15 with the project id. Local state is left as it is until the
     * upload listener's onCancel fires.
     */
    fun stopUploadProject(wovPrj: WovProject?) {
        val handler = WovApplication.s3ServiceHandler
        if (handler != null) {
            val msg = handler.obtainMessage(15)
            val b = Bundle()
            b.putString("projectId", wovPrj?.id)
            msg.data = b
            handler.sendMessage(msg)
        }
    }

    /**
     * Same guards as an upload, except that no storage check is made before downloading.
     */
    suspend fun downloadProjectAsync(cloudProjectProfile: CloudProjectProfile?) = withContext(Dispatchers.IO) {
        if (cloudProjectProfile == null || processingPrjIds.contains(cloudProjectProfile.project_id) || WovApplication.s3ServiceHandler == null) return@withContext
        if (!networkAvailable()) return@withContext

        addProcessingProject(cloudProjectProfile.project_id)
        WovApplication.s3ServiceHandler?.addDownloadListener(object : DataSyncService.DownloadListener {
            override fun onDownloadSuccess(projectId: String?) {
                if (cloudProjectProfile.project_id != projectId) return
                WovApplication.s3ServiceHandler?.removeDownloadListener(this)
                removeProcessingProject(cloudProjectProfile.project_id)
                uploadOrDownloadProjectProgressLiveData.postValue(0)
                // Passes the id reported by the callback, with an empty string in place of null.
                Event.PrjDownloadSuc(projectId ?: "").send()
            }

            override fun onDownloadFail(projectId: String?, errorCode: Int) {
                if (cloudProjectProfile.project_id != projectId) return
                WovApplication.s3ServiceHandler?.removeDownloadListener(this)
                removeProcessingProject(cloudProjectProfile.project_id)
                uploadOrDownloadProjectProgressLiveData.postValue(0)
                Event.PrjDownloadFail.send()
            }

            override fun onProgressUpdate(projectId: String?, progress: Int) {
                uploadOrDownloadProjectProgressLiveData.postValue(progress)
            }

            override fun onCancel(projectId: String?) {
                if (cloudProjectProfile.project_id != projectId) return
                WovApplication.s3ServiceHandler?.removeDownloadListener(this)
                removeProcessingProject(cloudProjectProfile.project_id)
                uploadOrDownloadProjectProgressLiveData.postValue(0)
                Event.PrjDownloadCancel.send()
            }
        })
        WovApplication.s3ServiceHandler?.obtainMessage(3)?.let { msg ->
            val b = Bundle()
            // projectName is given the project id, not a display name.
            b.putString("projectName", cloudProjectProfile.project_id)
            b.putString("projectId", cloudProjectProfile.project_id)
            b.putString("objectId", cloudProjectProfile.object_id)
            b.putLong("projectVersion", cloudProjectProfile.version)
            msg.data = b
            WovApplication.s3ServiceHandler?.sendMessage(msg)
        }
    }

    /**
     * Posts message code 16. As with uploads, cleanup happens only in the download listener's
     * onCancel.
     */
    fun stopDownloadProject(cloudFileProfile: CloudProjectProfile) {
        val handler = WovApplication.s3ServiceHandler
        if (handler != null) {
            val msg = handler.obtainMessage(16)
            val b = Bundle()
            b.putString("projectId", cloudFileProfile.project_id)
            b.putString("objectId", cloudFileProfile.object_id)
            b.putString("projectName", cloudFileProfile.project_id)

            msg.data = b
            handler.sendMessage(msg)
        }
    }

    /**
     * Also sends CloudNoInternet when the network is down, so every caller that checks the network
     * reports it to subscribers.
     */
    internal fun networkAvailable(): Boolean {
        val isAvailable = NetworkUtil.isNetworkAvailable(context)
        if (!isAvailable) {
            Event.CloudNoInternet.send()
        }
        return isAvailable
    }

    internal fun storageSufficient(): Boolean {
        // The free bytes are converted to MB by dividing by 1024 twice. For example, 5242880 free
        // bytes gives 5 and passes the check, while 4194304 gives 4 and fails it.
        val storage = (kdanCloudUser.getFullCloudStorage() - kdanCloudUser.getUsedCloudStorage()) / 1024 / 1024 // MB
        val isStorageEnough = storage >= 5
        if (!isStorageEnough) {
            // A missing profile or confirmation value counts as unconfirmed, so the user is asked
            // to confirm rather than being told storage is low.
            val confirmed = kdanCloudUser.getMemberPrivateInfoData()?.data?.confirmed ?: false
            if (confirmed) {
                Event.CloudStorageTooLow.send()
            } else {
                Event.CloudNeedConfirm.send()
            }
        }
        return isStorageEnough
    }

    /**
     * The list is changed inside the lock and posted outside it. Observers receive the shared
     * list, not a copy.
     */
    internal fun addProcessingProject(id: String) {
        synchronized(processingPrjIds) {
            processingPrjIds.add(id)
        }
        processingProjectIdsLiveData.postValue(processingPrjIds)
    }

    internal fun removeProcessingProject(id: String) {
        synchronized(processingPrjIds) {
            processingPrjIds.remove(id)
        }
        processingProjectIdsLiveData.postValue(processingPrjIds)
    }

    ///////////////////////////////////////////////////////////////////////////
    // 多媒體指定資料夾
    ///////////////////////////////////////////////////////////////////////////
    private val fetchingFolders = ArrayList<File>()
    /**
     * Maps a cloud path such as "storage/emulated/0/DCIM/" to that folder's children. It is
     * written only by pullMediaFileInfoFromCloud and read by hasCache and listFilesByPath.
     */
    private val foldersMap = HashMap<String, List<RemoteFileInfo>>()

    suspend fun pullMediaFileInfoFromCloud(fullPath: String) = withContext(Dispatchers.IO) {

        // 若正在刷新回傳
        if (isRefreshing) return@withContext

        // 未登入回傳
        if (!kdanCloudUser.isLogin()) return@withContext

        // 沒有網路回傳
        if (!NetworkUtil.isNetworkAvailable(context)) return@withContext

        // Made absolute so that the same folder reached by different relative paths matches in
        // fetchingFolders.
        val newFolder = File(fullPath).absoluteFile

        if (fetchingFolders.any { it == newFolder }) return@withContext

        // Reads the token from the login data, unlike pullProjectsFromCloud, which calls
        // getAccessToken.
        val accessToken = kdanCloudUser.getLoginData()?.access_token ?: return@withContext

        isRefreshing = true

        try {
            // The folder is created by its cloud path first. The id in the response is then used
            // to fetch the folder's contents.
            val cloudFileImpResponse = createCloudFolderByCloudFileImp(File(fullPath), accessToken)
            if (cloudFileImpResponse != null) {
                fetchingFolders.add(newFolder)
                val fileResponse = dataCenterV3Holder.getFolderService().getFolderInfo("Bearer $accessToken", cloudFileImpResponse.data.id, null, null, null).blockingFirst() as FolderInfoData?
                val fileListResponse = getRemoteFileListResponse(fileResponse)
                // The status is always 200 whenever a response was built, because
                // getRemoteFileListResponse sets it that way. In practice this branch depends only
                // on fileResponse being non-null.
                if (fileListResponse != null && fileListResponse.status == 200) {
                    // The key is the folder's cloud path, the same form listFilesByFolder looks up.
                    foldersMap[folderToCloudPath(File(fullPath))] = fileListResponse.data
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs even after an exception, so the folder can be fetched again later.
            fetchingFolders.remove(newFolder)
            isRefreshing = false
        }
    }

    /**
     * Flattens every folder-info record into one list. Folder children become entries named with a
     * trailing slash, for example "Photos" becomes "Photos/", and a null name becomes "/". File
     * children keep their id, size, bucket and main file key.
     */
    private fun getRemoteFileListResponse(fileResponse: FolderInfoData?): FileListResponse? {
        return fileResponse?.let {
            FileListResponse().also { remoteFileInfo ->
                remoteFileInfo.status = 200
                remoteFileInfo.message = it.message

                val listResponse = arrayListOf<RemoteFileInfo>()

                it.data.forEach { foldData ->
                    foldData.folderChildren.forEach { folderChild ->
                        val objectName = "${folderChild.folderName ?: ""}/"
                        listResponse.add(RemoteFileInfo().apply {
                            this.objectName = objectName
                        })
                    }

                    foldData.fileChildren.forEach { fileChild ->
                        val displayName = fileChild.projectName ?: fileChild.projectId
                        listResponse.add(RemoteFileInfo().apply {
                            this.id = fileChild.id.toString()
                            this.objectName = displayName
                            this.size = fileChild.size
                            this.bucketName = fileChild.bucketName
                            this.s3RemotePath = fileChild.mainfileKey
                        })
                    }
                }
                remoteFileInfo.data = listResponse
            }
        }
    }

    /**
     * The !! makes a null folder throw NullPointerException instead of returning an empty list.
     */
    fun listFilesByFolder(folder: File?): List<RemoteFileInfo> {
        return listFilesByPath(folderToCloudPath(folder!!))
    }

    /**
     * In-progress downloads. A new download counts as a duplicate when an entry has the same
     * s3RemotePath.
     */
    private val downloadingFiles = ArrayList<RemoteFileInfo>()
    val downloadSingleFileProgressLiveData = MutableLiveData(0)

    /**
     * Returns the downloaded File when the stream reaches its end, or null when the download is a
     * duplicate, has no token, gets no credentials or throws.
     */
    suspend fun downloadFile(fileInfo: RemoteFileInfo) = withContext(Dispatchers.IO) {
        // Checking and adding happen under one lock, so two simultaneous calls for the same remote
        // path cannot both go ahead.
        val accessToken = synchronized(downloadingFiles) {
            val isDownloading = downloadingFiles.any { it.s3RemotePath == fileInfo.s3RemotePath }
            if (isDownloading) return@withContext null

            val token = kdanCloudUser.getLoginData()?.access_token ?: return@withContext null

            downloadingFiles.add(fileInfo)
            token
        }

        // Uses the last segment of objectName, so "Photos/a.jpg" becomes "a.jpg". An empty name,
        // "." or ".." is replaced by the current time in milliseconds.
        val fileName = fileInfo.objectName?.let { File(it).name }
                ?.takeUnless { it.isEmpty() || it == "." || it == ".." }
                ?: System.currentTimeMillis().toString()
        val downloadedFile = File(Config.APP_CACHE_FOLDER, fileName)

        // Any file already in the cache folder with the same name is replaced, not appended to.
        if (downloadedFile.exists()) {
            downloadedFile.delete()
        }
        downloadedFile.createNewFile()

        try {
            val credentialData = dataCenterV3Holder.getFileService().getFileCredential("Bearer $accessToken", fileInfo.id ?: "", null)
                    .blockingFirst() as FileCredentialData?

            if (credentialData != null) {
                val credential = credentialData.data.credentials

                // The temporary session credentials are always used against the US_EAST_1 region.
                val s3Client = AmazonS3Client(BasicSessionCredentials(credential.accessKeyId, credential.secretAccessKey, credential.sessionToken), Region.getRegion(Regions.US_EAST_1))
                val obj = s3Client.getObject(GetObjectRequest(fileInfo.bucketName, fileInfo.s3RemotePath))

                val output = FileOutputStream(downloadedFile)
                val input = obj.objectContent

                val buffer = ByteArray(1024)
                var count: Int
                val totalSize: Float
                // A missing size falls back to 1 so the division below never divides by zero.
                totalSize = (fileInfo.size ?: 1L).toFloat()
                var loadedCount = 0L

                var lastCallbackTime = 0L
                output.use { input.use {
                while (true) {
                    count = input.read(buffer)
                    // Returning from inside both use blocks closes the input and output streams
                    // before the file is returned.
                    if (count == -1) return@withContext downloadedFile
                    if (count == 0) continue

                    // The first non-empty chunk posts 0 and starts the 200 ms timer.
                    if (lastCallbackTime == 0L) {
                        lastCallbackTime = System.currentTimeMillis()
                        downloadSingleFileProgressLiveData.postValue(0)
                    }

                    // 每 200 毫秒回報一次進度
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - lastCallbackTime >= 200) {
                        // Computed from bytes written before this chunk. For example, 512000 of
                        // 1024000 bytes gives 50.
                        val percent: Int = ((loadedCount.toFloat() / totalSize) * 100f).roundToInt()
                        downloadSingleFileProgressLiveData.postValue(percent)
                        lastCallbackTime = currentTimeMillis
                    }

                    output.write(buffer, 0, count)
                    loadedCount += count.toLong()
                }
                } }
            }
            // Reached only when no credential data came back.
            null
        } catch (e: Exception) {
            e.printStackTrace()
            synchronized(downloadingFiles) { downloadingFiles.remove(fileInfo) }
            null
        } finally {
            // Posts 100 on every path that reaches the try, including failures and the null
            // result.
            downloadSingleFileProgressLiveData.postValue(100)
            synchronized(downloadingFiles) { downloadingFiles.remove(fileInfo) }
        }
    }

    /**
     * An empty path is looked up as "/". Keys come from folderToCloudPath, so callers must pass a
     * path in that form, with no leading slash and a trailing one.
     */
    fun hasCache(path: String): Boolean {
        val key = path.takeIf { it.isNotEmpty() } ?: "/"
        return foldersMap.containsKey(key)
    }

    private fun listFilesByPath(path: String): List<RemoteFileInfo> {
        val key = path.takeIf { it.isNotEmpty() } ?: "/"
        // Legit files are appended in their original order. Directories are each inserted at index
        // 0, so they come first but in reverse order. Entries that are neither are dropped. A new
        // list is returned, so the cached list is not changed.
        return if (foldersMap.containsKey(key) && foldersMap[key] != null && foldersMap[key]?.isNotEmpty() == true) {
            ArrayList<RemoteFileInfo>().apply {
                foldersMap[key]?.forEach {
                    if (it.isLegitFile()) {
                        add(it)
                    } else if (it.isDirectory()) {
                        add(0, it)
                    }
                }
            }
        } else arrayListOf()
    }

    /**
     * Makes a blocking call. The cast gives null only if the response is null; a response of
     * another type throws.
     */
    private fun createCloudFolderByCloudFileImp(file: File, token: String): CreateFolderData? {
        val path = folderToCloudPath(file)

        val body = CreateFolderByPathBody(path)

        return dataCenterV3Holder.getFolderService().createFolder("Bearer $token", "application/json", body).blockingFirst() as CreateFolderData?
    }

    /**
     * Drops the leading slash and adds a trailing one. For example, "/storage/emulated/0/DCIM"
     * becomes "storage/emulated/0/DCIM/", and "/" becomes "/".
     */
    private fun folderToCloudPath(folder: File): String {
        val absolutePath = folder.absolutePath
        return "${absolutePath.replaceFirst("/".toRegex(), "")}/"
    }

    /**
     * Requires more than 5 MB, while storageSufficient accepts exactly 5. At exactly 5 MB this
     * returns false. This check sends no events.
     */
    fun hasCloudSpaceLeft(): Boolean {
        return (kdanCloudUser.getFullCloudStorage() - kdanCloudUser.getUsedCloudStorage()) / 1024 / 1024 > 5
    }

    /**
     * Built only inside this class by getRemoteFileListResponse, never parsed from the network.
     */
    class FileListResponse {
        var message: String? = null
        var status: Int = 0
        var data: List<RemoteFileInfo> = emptyList()
    }
}
