/*
 * Tracks cloud projects and cloud folder listings, and reports them to the UI through LiveData
 * fields and one-shot CloudEvents sent through eventManager. On construction, an IO coroutine
 * restores the cached project profiles and then pulls the project list again each time the user
 * state flow emits. Project uploads and downloads go to the service handler from WovApplication.
 * For each one, the project id is marked as processing, a listener is registered, and a Message
 * carrying a Bundle is posted. The listener's callbacks clear the id, reset the progress to 0 and
 * send an event. Single files are streamed straight from S3 into Config.cacheDir, and folder
 * listings are cached in foldersMap for listFilesByFolder.
 */
package com.briribex.android.velderex.model.cloudservice

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Message
import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.amazonaws.services.s3.model.GetObjectRequest
import com.google.gson.Gson
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.WovApplication
import com.briribex.android.velderex.model.project.WovProject
import com.briribex.cloud.retrofit.datacenter.v3.DataCenterV3Holder
import com.briribex.cloud.retrofit.datacenter.v3.folder.body.CreateFolderByPathBody
import com.briribex.cloud.retrofit.datacenter.v3.folder.data.CreateFolderData
import com.briribex.cloud.retrofit.datacenter.v3.folder.data.FolderInfoData
import com.briribex.cloud.s3.S3ClientFactory
import com.briribex.cloud.screen.model.KdanCloudUser
import event.EventManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import kotlin.math.roundToInt
import kotlin.text.Regex

@Keep
class CloudFileManager(
    private val context: Context,
    private val dataCenterV3Holder: DataCenterV3Holder,
    private val kdanCloudUser: KdanCloudUser,
    private val eventManager: EventManager<CloudEvent> = EventManager()
) {
    /**
     * Events go out through eventManager. Every case is a singleton object except DownloadError,
     * whose message is filled here with the failing project id, or with an empty string when that
     * id is null.
     */
    sealed class CloudEvent {
        object NetworkUnavailable : CloudEvent()
        object StorageConfirmed : CloudEvent()
        object StorageInsufficient : CloudEvent()
        object DownloadCompleted : CloudEvent()
        object DownloadFailed : CloudEvent()
        class DownloadError(val message: String) : CloudEvent()
        object UploadCompleted : CloudEvent()
        object UploadFailed : CloudEvent()
        object UploadFinished : CloudEvent()
    }

    /**
     * While this is true, pullProjectsFromCloud and pullMediaFileInfoFromCloud return at once. It
     * is written only through setRefreshing, which mirrors the value into isRefreshingLiveData.
     */
    private var isRefreshing = false
    /**
     * Holds the last list from the cloud or from the cache. setProjectProfiles replaces it as a
     * whole, and findProfileByProjectId scans it.
     */
    private var projectProfiles = listOf<CloudProjectProfile>()

    /**
     * The live list itself, not a copy.
     */
    val processingPrjIds = ArrayList<String>()
    /**
     * Holds the same ArrayList instance as processingPrjIds. Each postValue after a change
     * therefore hands observers the mutated list itself, not a snapshot.
     */
    val processingProjectIdsLiveData = MutableLiveData(processingPrjIds)

    /**
     * Upload and download listeners share this field. Each posts progress for the transfer and
     * resets it to 0 when the transfer ends.
     */
    val uploadOrDownloadProjectProgressLiveData: MutableLiveData<Int> = MutableLiveData(0)

    val projectProfilesLiveData = MutableLiveData(projectProfiles)
    val isRefreshingLiveData = MutableLiveData(isRefreshing)

    /**
     * Holds the absolute paths of folders whose listing request is in flight.
     * pullMediaFileInfoFromCloud skips a folder that is already listed here.
     */
    private val fetchingFolders = ArrayList<File>()
    /**
     * Keyed by the cloud path from folderToCloudPath, so "/a/b" is stored under "a/b/". An empty
     * path is looked up as "/".
     */
    private val foldersMap = HashMap<String, List<RemoteFileInfo>>()

    /**
     * The restore runs before the collect, so the cached list is posted before the first network
     * pull. collect suspends for as long as the flow lives, and each user-state emission triggers
     * pullProjectsFromCloud.
     */
    init {
        CoroutineScope(Dispatchers.IO).launch {
            restoreProjectProfileDataFromLocal()

            kdanCloudUser.userStateFlow.onEach {
                pullProjectsFromCloud()
            }.collect()
        }
    }

    /**
     * Holds the downloads in progress, matched by s3RemotePath and guarded by their own lock.
     */
    private val downloadingFiles = ArrayList<RemoteFileInfo>()
    /**
     * Holds a 0–100 percentage for the current downloadFile call. It is posted from the IO thread.
     */
    val downloadSingleFileProgressLiveData = MutableLiveData(0)

    /**
     * The lock covers only the add. postValue then delivers the shared list instance.
     */
    fun addProcessingProject(prjId: String) {
        synchronized(processingPrjIds) {
            processingPrjIds.add(prjId)
        }
        processingProjectIdsLiveData.postValue(processingPrjIds)
    }

    /**
     * Serializes the current profiles with Gson inside a CloudProfilesPojo and stores them under
     * that class. restoreProjectProfileDataFromLocal reads them back.
     */
    private fun cacheProjectProfileDataToLocal() {
        val cache = SimpleDataCache<CloudProfilesPojo>()
        cache.put(context, CloudProfilesPojo::class.java, Gson().toJson(CloudProfilesPojo(projectProfiles)))
    }

    /**
     * Sends a create-folder call for the file's cloud path and blocks for the first emission, so
     * it must run off the main thread. pullMediaFileInfoFromCloud uses the returned id to query
     * the folder's contents.
     */
    private fun createCloudFolderByCloudFileImp(file: File, accessToken: String): CreateFolderData? {
        val path = folderToCloudPath(file)
        val body = CreateFolderByPathBody(path)
        return dataCenterV3Holder
            .folderService
            .createFolder(
                "Bearer $accessToken",
                "application/json",
                body
            ).blockingFirst()
    }

    // Drops the first "/" of the absolute path and appends a trailing "/".
    private fun folderToCloudPath(file: File): String {
        var path = file.absolutePath
        // Only the first "/" is removed, which for an absolute path is the leading one. For
        // example, "/storage/x" becomes "storage/x" and then "storage/x/" after the append.
        path = Regex("/").replaceFirst(path, "")
        path += "/"
        return path
    }

    /**
     * Flattens every data entry into one list, with that entry's folders ahead of its files.
     * status is set to 200 whenever data is non-null, so the caller's status check passes in every
     * such case.
     */
    private fun getRemoteFileListResponse(data: FolderInfoData?): FileListResponse? {
        if (data == null) {
            return null
        }
        val response = FileListResponse()
        response.status = 200
        response.message = data.message
        val list = ArrayList<RemoteFileInfo>()
        for (d in data.data) {
            for (f in d.folderChildren) {
                val remoteFile = RemoteFileInfo()
                // The trailing "/" marks a folder entry. A null folderName gives just "/".
                remoteFile.objectName = (f.folderName ?: "") + "/"
                list.add(remoteFile)
            }
            for (f in d.fileChildren) {
                val remoteFile = RemoteFileInfo()
                // Uses projectId as the name when projectName is null.
                val filename = if (f.projectName == null) f.projectId else f.projectName
                remoteFile.id = f.id.toString()
                remoteFile.objectName = filename
                remoteFile.size = f.size
                remoteFile.bucketName = f.bucketName
                remoteFile.s3RemotePath = f.mainfileKey
                list.add(remoteFile)
            }
        }
        response.data = list
        return response
    }

    private fun listFilesByPath(path: String): List<RemoteFileInfo> {
        // Maps an empty path to the "/" key, the same way hasCache does.
        val key = if (path.isEmpty()) "/" else path
        val temp = ArrayList<RemoteFileInfo>()
        // A missing key, a null value and an empty list all return a new empty list.
        if (foldersMap.containsKey(key)) {
            if (null == foldersMap[key]) {
                return temp
            }
            foldersMap[key]?.let {
                if (it.isEmpty()) {
                    return temp
                }
            }
        } else {
            return temp
        }

        val list: List<RemoteFileInfo>? = foldersMap[key]
        val returnList = ArrayList<RemoteFileInfo>()

        // Files keep their order, while each folder is inserted at index 0. So folders come first
        // but in reverse, and [A/, f, B/] yields [B/, A/, f]. Entries that are neither a file nor
        // a folder are dropped.
        list?.let {
            for (file in it) {
                when {
                    file.isLegitFile -> returnList.add(file)
                    file.isDirectory -> returnList.add(0, file)
                    else -> {
                    }
                }
            }
        }
        return returnList
    }

    /**
     * Any exception during the lookup counts as offline. When offline, it also sends
     * NetworkUnavailable, so even callers that only want the boolean raise that event.
     */
    fun networkAvailable(): Boolean {
        var isNetworkAvailable = false
        try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            isNetworkAvailable = cm?.activeNetworkInfo?.isConnected ?: false
        } catch (e: Exception) {
        }
        if (!isNetworkAvailable) {
            send(CloudEvent.NetworkUnavailable)
        }
        return isNetworkAvailable
    }

    fun removeProcessingProject(prjId: String) {
        synchronized(processingPrjIds) {
            processingPrjIds.remove(prjId)
        }
        processingProjectIdsLiveData.postValue(processingPrjIds)
    }

    /**
     * With no cache, the list is empty, and setProjectProfiles then posts that empty list and
     * writes it back to the cache.
     */
    private fun restoreProjectProfileDataFromLocal() {
        val cache = SimpleDataCache<CloudProfilesPojo>()
        val pojo = cache.get(context, CloudProfilesPojo::class.java)
        setProjectProfiles(pojo?.list ?: ArrayList())
    }

    fun send(cloudEvent: CloudEvent) {
        eventManager.send(cloudEvent)
    }

    /**
     * The field is set first because cacheProjectProfileDataToLocal serializes projectProfiles,
     * not the argument.
     */
    private fun setProjectProfiles(profiles: List<CloudProjectProfile>) {
        projectProfiles = profiles
        projectProfilesLiveData.postValue(profiles)
        cacheProjectProfileDataToLocal()
    }

    /**
     * postValue delivers asynchronously, so observers may see true and false merged into the last
     * value.
     */
    private fun setRefreshing(isRefreshing: Boolean) {
        this.isRefreshing = isRefreshing
        isRefreshingLiveData.postValue(isRefreshing)
    }

    fun storageSufficient(): Boolean {
        // The free space is divided by 1024 twice. Total 10485760 and used 4194304 give 6, so ok
        // is true.
        val emptyStorage = (kdanCloudUser.getTotalStorage() - kdanCloudUser.getUsedStorage()) / 1024 / 1024
        // Exactly 5 passes here but fails hasCloudSpaceLeft, which uses > 5.
        val ok = emptyStorage >= 5
        if (!ok) {
            // When space is short, the event depends on the member's confirmed flag. A missing
            // info object counts as unconfirmed.
            val confirmed = kdanCloudUser.getMemberPrivateInfo()?.data?.confirmed ?: false
            if (confirmed) {
                send(CloudEvent.StorageConfirmed)
            } else {
                send(CloudEvent.StorageInsufficient)
            }
        }
        return ok
    }

    /**
     * Returns null in five cases: no login data, a target outside the cache directory, the same S3
     * key already downloading, null credentials, or any exception during the transfer.
     */
    suspend fun downloadFile(remoteFileInfo: RemoteFileInfo): File? {
        var localFile: File? = null
        withContext(Dispatchers.IO) {
            val key = remoteFileInfo.s3RemotePath

            val user = kdanCloudUser.getLoginData()
            val accessToken = user?.access_token ?: return@withContext

            // A null objectName falls back to the current time in milliseconds as the file name.
            val targetFile = File(Config.cacheDir, remoteFileInfo.objectName ?: System.currentTimeMillis().toString())
            // Canonical paths resolve "..", so an objectName that climbs out of Config.cacheDir
            // returns null before any file is touched.
            if (!isInsideFolder(File(Config.cacheDir, ".").canonicalFile, targetFile.canonicalFile)) {
                return@withContext
            }

            // A second request for an S3 key already in progress returns null; the check and the
            // add share the lock, so two requests for one key cannot both go on.
            synchronized(downloadingFiles) {
                if (downloadingFiles.any { it.s3RemotePath == key }) return@withContext
                downloadingFiles.add(remoteFileInfo)
            }

            localFile = targetFile
            // Any existing file with this name is deleted and recreated empty before streaming
            // starts.
            if (localFile!!.exists()) {
                localFile!!.delete()
            }

            localFile!!.createNewFile()

            try {
                // A null id is sent as an empty string. blockingFirst blocks this IO thread until
                // the credential call emits.
                val creds = dataCenterV3Holder.fileService.getFileCredential("Bearer $accessToken", remoteFileInfo.id ?: "", null).blockingFirst()
                if (null != creds) {
                    val c = creds.data.credentials
                    // The client uses the short-lived session credentials from the server.
                    val amazonS3 = S3ClientFactory.create(c.accessKeyId, c.secretAccessKey, c.sessionToken)

                    val obj = amazonS3.getObject(GetObjectRequest(remoteFileInfo.bucketName, remoteFileInfo.s3RemotePath))
                    val outputStream = FileOutputStream(localFile!!)
                    val stream = obj.objectContent
                    val bytes = ByteArray(1024)
                    var readAmount: Int
                    // The expected size is the denominator for progress. A missing size falls back
                    // to 1.
                    var lastTransaction: Long = remoteFileInfo.size?.toLong() ?: 1
                    var n: Long = 0
                    var lastSpeedTime: Long = 0
                    stream.use { outputStream.use {
                    while (stream.read(bytes).also { readAmount = it } != -1) {
                        if (readAmount == 0) {
                            continue
                        }

                        val currTime = System.currentTimeMillis()

                        // The first non-empty chunk posts 0. After that, progress is posted at
                        // most once per 200 ms as n / size * 100, rounded. For example, 512000 of
                        // 2048000 bytes gives 25. n does not yet include the current chunk.
                        if (lastSpeedTime == 0L) {
                            lastSpeedTime = currTime
                            downloadSingleFileProgressLiveData.postValue(0)
                        } else if (currTime - lastSpeedTime >= 200) {
                            val progress = (n.toFloat() / lastTransaction * 100).roundToInt()
                            downloadSingleFileProgressLiveData.postValue(progress)
                            lastSpeedTime = currTime
                        }

                        n += readAmount
                        outputStream.write(bytes, 0, readAmount)
                    }
                    } }
                } else {
                    localFile = null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                synchronized(downloadingFiles) { downloadingFiles.remove(remoteFileInfo) }
                localFile = null
                return@withContext
            } finally {
                // Posts 100 on every path that got past the lock, failures included. Removing the
                // entry again after the catch has already done so is harmless on the ArrayList.
                downloadSingleFileProgressLiveData.postValue(100)
                synchronized(downloadingFiles) { downloadingFiles.remove(remoteFileInfo) }
            }
        }
        return localFile
    }

    /**
     * Walks up from the file's parent and compares each ancestor with folder. Passing folder
     * itself as file returns false.
     */
    private fun isInsideFolder(folder: File, file: File): Boolean {
        var parent = file.parentFile
        while (parent != null) {
            if (parent == folder) {
                return true
            }
            parent = parent.parentFile
        }
        return false
    }

    /**
     * Returns without doing anything when the profile is null, the project is already processing,
     * there is no service handler, or the network is down.
     */
    suspend fun downloadProjectAsync(profile: CloudProjectProfile?) {
        withContext(Dispatchers.IO) {
            if (profile == null || processingPrjIds.contains(profile.project_id)) {
                return@withContext
            }
            WovApplication.getServiceHandler()?.let {

                if (!networkAvailable()) {
                    return@withContext
                }

                // The project is marked as processing before the message is sent, so a second call
                // during the transfer stops at the contains check.
                addProcessingProject(profile.project_id)
                WovApplication.getServiceHandler()?.let { serviceHandler ->
                    serviceHandler.downloadListeners.add(object : DataSyncService.DownloadListener {
                        override fun onDownloadCancelled(projectId: String) {
                            if (profile.project_id != projectId) {
                                return
                            }
                            WovApplication.getServiceHandler()?.removeDownloadListener(this)
                            removeProcessingProject(profile.project_id)
                            uploadOrDownloadProjectProgressLiveData.postValue(0)
                            send(CloudEvent.DownloadCompleted)
                        }

                        // Progress is not filtered by project id, so progress for any project
                        // reaches the shared LiveData.
                        override fun onDownloadProgress(projectId: String, progress: Int) {
                            uploadOrDownloadProjectProgressLiveData.postValue(progress)
                        }

                        override fun onDownloadFinished(projectId: String?, progress: Int) {
                            if (profile.project_id != projectId) {
                                return
                            }
                            WovApplication.getServiceHandler()?.removeDownloadListener(this)
                            removeProcessingProject(profile.project_id)
                            uploadOrDownloadProjectProgressLiveData.postValue(0)
                            // A negative document version is an error code.
                            send(if (progress < 0) CloudEvent.DownloadFailed else CloudEvent.DownloadCompleted)
                        }

                        // Unlike the other callbacks, this one does not compare projectId, so any
                        // project's failure ends this listener.
                        override fun onDownloadFailed(projectId: String?) {
                            WovApplication.getServiceHandler()?.removeDownloadListener(this)
                            removeProcessingProject(profile.project_id)
                            uploadOrDownloadProjectProgressLiveData.postValue(0)
                            send(CloudEvent.DownloadError(projectId ?: ""))
                        }
                    })
                }
                // Sends message 3 with the project id under both "projectName" and "projectId",
                // plus the object id and version from the profile.
                WovApplication.getServiceHandler()?.obtainMessage(3)?.let { msg: Message ->
                    val bundle = Bundle()
                    bundle.putString("projectName", profile.project_id)
                    bundle.putString("projectId", profile.project_id)
                    bundle.putString("objectId", profile.object_id)
                    bundle.putLong("projectVersion", profile.version)
                    msg.data = bundle
                    WovApplication.getServiceHandler()?.sendMessage(msg)
                }
            } ?: return@withContext
        }
    }

    /**
     * Returns the first profile whose project_id matches, or null.
     */
    fun findProfileByProjectId(prjId: String): CloudProjectProfile? {
        for (p in projectProfiles) {
            if (p.project_id == prjId) {
                return p
            }
        }
        return null
    }

    fun getContext(): Context {
        return context
    }

    val eventLiveData: LiveData<CloudEvent>
        get() = eventManager.eventLiveData

    /**
     * Returns true once a listing has been stored for the key, even an empty one.
     */
    fun hasCache(path: String): Boolean {
        val key = if (path.isEmpty()) "/" else path
        return foldersMap.containsKey(key)
    }

    fun hasCloudSpaceLeft(): Boolean {
        // Strictly more than 5 is required here, unlike storageSufficient.
        val emptyStorage = (kdanCloudUser.getTotalStorage() - kdanCloudUser.getUsedStorage()) / 1024 / 1024
        return emptyStorage > 5
    }

    fun listFilesByFolder(folder: File?): List<RemoteFileInfo> {
        // A null folder throws a NullPointerException here.
        val path = folderToCloudPath(folder!!)
        return listFilesByPath(path)
    }

    /**
     * Blocks the calling thread for two network calls. Unlike networkAvailable, being offline
     * sends no event here.
     */
    fun pullMediaFileInfoFromCloud(fullPath: String) {

        if (isRefreshing) {
            return
        }

        if (!kdanCloudUser.isLoggedIn()) {
            return
        }

        var isNetworkAvailable = false
        try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            isNetworkAvailable = cm?.activeNetworkInfo?.isConnected ?: false
        } catch (e: Exception) {
        }

        if (!isNetworkAvailable) {
            return
        }

        // Compares by absolute File equality against the folders already in flight.
        val file = File(fullPath).absoluteFile
        var _r: File? = null
        for (f in fetchingFolders) {
            if (f == file) {
                _r = f
                break
            }
        }
        if (_r != null) {
            return
        }

        val user = kdanCloudUser.getLoginData()
        val accessToken = user?.access_token ?: return

        // Refreshing is set only after every early return, so those paths never change it.
        setRefreshing(true)

        try {
            val data = createCloudFolderByCloudFileImp(File(fullPath), accessToken)
            if (null == data) {
                throw Exception("CloudFileManager createCloudFolderByCloudFileImp null")
            }

            // Added only after the create call succeeds. The finally block removes it on every
            // path from here.
            fetchingFolders.add(file)

            val response = dataCenterV3Holder.folderService.getFolderInfo("Bearer $accessToken", data.data.id, null, null, null).blockingFirst()
            val fileResponse = getRemoteFileListResponse(response)
            if (null != fileResponse && 200 == fileResponse.status) {
                // The listing is stored under the folder's cloud path, which listFilesByFolder
                // reads, and only on status 200. A failure keeps the earlier listing.
                foldersMap[folderToCloudPath(file)] = fileResponse.data
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            fetchingFolders.remove(file)
            setRefreshing(false)
        }
    }

    /**
     * When the user is logged out, the profile list and its cache are cleared to empty. When
     * offline, networkAvailable sends NetworkUnavailable first.
     */
    suspend fun pullProjectsFromCloud() {
        withContext(Dispatchers.IO) {

            if (isRefreshing) {
                return@withContext
            }

            if (!kdanCloudUser.isLoggedIn()) {
                setProjectProfiles(emptyList())
                setRefreshing(false)
                return@withContext
            }

            if (!networkAvailable()) {
                setRefreshing(false)
                return@withContext
            }

            setRefreshing(true)

            try {
                // The token comes from getAccessToken, whereas the other methods read it from
                // getLoginData.
                val token = "Bearer ${kdanCloudUser.getAccessToken()}"

                val result = dataCenterV3Holder
                    .fileService
                    .getFileInfo(
                        token,
                        "app_file",
                        "active",
                        null,
                        "velderex",
                        "va_series"
                    ).blockingFirst()

                // Each file item is wrapped as a profile. On an exception, the earlier profiles
                // are kept.
                val list = ArrayList<CloudProjectProfile>()
                for (f in result.data) {
                    list.add(CloudProjectProfile(f))
                }

                setProjectProfiles(list)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                setRefreshing(false)
            }
        }
    }

    /**
     * Sends message 16 with the project id, the object id, and the project id again as the name.
     * It does nothing if there is no service handler.
     */
    fun stopDownloadProject(cloudFileProfile: CloudProjectProfile) {
        WovApplication.getServiceHandler()?.let { serviceHandler ->
            val msgStopDownload = serviceHandler.obtainMessage(16)
            val bundle = Bundle()
            bundle.putString("projectId", cloudFileProfile.project_id)
            bundle.putString("objectId", cloudFileProfile.object_id)
            bundle.putString("projectName", cloudFileProfile.project_id)
            msgStopDownload.data = bundle
            serviceHandler.sendMessage(msgStopDownload)
        }
    }

    /**
     * A null project sends message 15 with a null "projectId".
     */
    fun stopUploadProject(project: WovProject?) {
        WovApplication.getServiceHandler()?.let { serviceHandler ->
            val msgStopUpload = serviceHandler.obtainMessage(15)
            val bundle = Bundle()
            bundle.putString("projectId", project?.id)
            msgStopUpload.data = bundle
            serviceHandler.sendMessage(msgStopUpload)
        }
    }

    suspend fun uploadProjectAsync(project: WovProject?) {
        withContext(Dispatchers.IO) {

            if (project == null || processingPrjIds.contains(project.id)) {
                return@withContext
            }

            WovApplication.getServiceHandler()?.let { serviceHandler ->
                if (!networkAvailable() || !storageSufficient()) {
                    return@withContext
                }

                addProcessingProject(project.id)
                // Runs after the project is marked as processing and before the listener is
                // registered and the message is sent.
                project.prepareSyncData()

                serviceHandler.uploadListeners.add(object : DataSyncService.UploadListener {
                    // The listener is removed from uploadListeners directly. After 3000 ms, the
                    // project is cleared, the list is pulled again, and UploadFinished is sent.
                    // During that delay, the id stays in processingPrjIds, so a new upload is
                    // refused.
                    override fun onUploadSuccess(projectId: String?) {
                        if (project.id != projectId) {
                            return
                        }

                        WovApplication.getServiceHandler()?.uploadListeners?.remove(this)

                        CoroutineScope(Dispatchers.IO).launch {
                            delay(3000)
                            removeProcessingProject(project.id)
                            uploadOrDownloadProjectProgressLiveData.postValue(0)
                            pullProjectsFromCloud()
                            send(CloudEvent.UploadFinished)
                        }
                    }

                    override fun onUploadCancelled(projectId: String) {
                        if (project.id != projectId) {
                            return
                        }

                        WovApplication.getServiceHandler()?.removeUploadListener(this)

                        removeProcessingProject(project.id)
                        uploadOrDownloadProjectProgressLiveData.postValue(0)
                        send(CloudEvent.UploadCompleted)
                    }

                    override fun onUploadProgress(projectId: String, progress: Int) {
                        uploadOrDownloadProjectProgressLiveData.postValue(progress)
                    }

                    // Sends UploadFailed whatever the progress value is.
                    override fun onUploadFinished(projectId: String?, progress: Int) {
                        if (project.id != projectId) {
                            return
                        }

                        WovApplication.getServiceHandler()?.removeUploadListener(this)

                        removeProcessingProject(project.id)
                        uploadOrDownloadProjectProgressLiveData.postValue(0)
                        send(CloudEvent.UploadFailed)
                    }
                })
                // Sends message 6 with the project's name, its id, and its modifyDate as
                // "projectVersion".
                WovApplication.getServiceHandler()?.obtainMessage(6)?.let {
                    val bundle = Bundle()
                    bundle.putString("projectName", project.name)
                    bundle.putString("projectId", project.id)
                    bundle.putLong("projectVersion", project.modifyDate)
                    it.data = bundle
                    WovApplication.getServiceHandler()?.sendMessage(it)
                }
            } ?: return@withContext
        }
    }

    /**
     * Hands the event back to eventManager.consume once the UI has handled it.
     */
    fun onEventConsumed(event: CloudEvent) {
        eventManager.consume(event)
    }

    @Keep
    class FileListResponse {
        var status: Int = 0
        var message: String? = null
        var data: List<RemoteFileInfo> = emptyList()
    }

    @Keep
    class CloudProfilesPojo(
        var list: List<CloudProjectProfile>
    ) : SimpleDataCache.CachePoJo()
}
