/*
 * Runs cloud download, upload and cancel requests for projects inside a bound Android service,
 * driven by messages handled one at a time on a background thread. A client binds, takes the
 * service's `ServiceHandler`, registers listeners in its sets and sends a message whose bundle
 * names the project. Each download or upload first refreshes the storage credential, then reuses
 * or creates the shared sync manager and hands the work to its executor. The manager calls back
 * into the same handler for progress, file moves and completion, and the handler passes each event
 * on to the listeners. A shared map of active project ids keeps the service in the foreground
 * until the last sync ends.
 */
package com.briribex.android.velderex.model.cloudservice

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Process

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import app.cloudsync.FileInfoCallback
import app.cloudsync.FileListCallback
import app.cloudsync.S3DownloadTask
import app.cloudsync.SyncManager
import cloudsync.SyncUploadManager

import com.amazonaws.services.s3.AmazonS3Client
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.project.PlistToProjectConverter
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.cloud.retrofit.datacenter.v3.DataCenterV3Holder
import com.briribex.cloud.screen.model.KdanCloudUser

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import javax.xml.parsers.DocumentBuilderFactory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject
import org.w3c.dom.Node
import org.w3c.dom.NodeList

/**
 * Koin supplies the data-center holder, the project repository and the cloud user. Work only
 * starts when a client sends messages to `serviceHandler`; `onStartCommand` does nothing beyond
 * returning its restart mode.
 */
class DataSyncService : Service(), KoinComponent {
    /**
     * Handed out by `onBind`; it only exposes this service instance to clients in the same
     * process.
     */
    private val binder: IBinder = Binder()
    /**
     * Kept so `onDestroy` can stop the looper thread; it is set back to null before quitting, so a
     * second `onDestroy` does not quit the thread again.
     */
    private var handlerThread: HandlerThread? = null
    private lateinit var privateServiceHandler: ServiceHandler
    /**
     * Only valid after `onCreate` has run; reading it earlier throws, because the lateinit field
     * is still unset.
     */
    val serviceHandler: ServiceHandler
        get() = privateServiceHandler
    /**
     * The token used for the last credential request. `refreshUserCredential` compares it with the
     * current token to decide whether the existing S3 client can be reused.
     */
    private var lastAccessToken: String? = null
    private val dataCenterHolder: DataCenterV3Holder by inject()
    private val projectRepository by inject<WovProjectRepository>()

    /**
     * `refreshUserCredential` reports through this callback. The failure method has an empty
     * default, so callers only override it when they need to report the error.
     */
    interface SyncCallback {
        fun onAccessTokenReady()
        fun onAccessTokenFailed() {}
    }

    /**
     * `onDownloadFinished` carries a document version on success, or a negative code from
     * `notifyError`. A failed token gives -1 and a missing directory gives -2.
     */
    interface DownloadListener {
        fun onDownloadProgress(projectName: String, percent: Int)
        fun onDownloadFinished(projectName: String?, docVersion: Int)
        fun onDownloadFailed(projectName: String?)
        fun onDownloadCancelled(projectName: String)
    }

    interface UploadListener {
        fun onUploadSuccess(projectName: String?)
        fun onUploadProgress(projectName: String, percent: Int)
        fun onUploadFinished(projectName: String?, result: Int)
        fun onUploadCancelled(projectName: String)
    }

    /**
     * Lets a client in the same process call the service directly once it is bound.
     */
    inner class Binder : android.os.Binder() {
        fun getService(): DataSyncService = this@DataSyncService
    }

    /**
     * Carries out each request on the service's looper thread. It also acts as the listener that
     * both sync managers call with progress, file operations and completion events, so one object
     * connects requests, managers and UI listeners.
     */
    inner class ServiceHandler(
        looper: Looper
    ) : Handler(looper), SyncManager.SyncListener, SyncUploadManager.UploadSyncListener {
        /**
         * Returns an empty string when the user has no token. `refreshUserCredential` then
         * compares and sends that empty value like any other token.
         */
        override fun getAccessToken(): String {
            return get<KdanCloudUser>().getAccessToken() ?: ""
        }

        /**
         * Null when the user info or its data has not loaded yet. The value becomes the managers'
         * `bucketName` and the first segment of upload paths.
         */
        fun getUserFolderName(): String? {
            return get<KdanCloudUser>().userInfoStateFlow.value?.data?.folderNameHash
        }

        /**
         * Returns the fixed metadata file name rather than a user-based value.
         */
        override fun getUserId(): String {
            return "CloudSyncData.xml"
        }

        override fun getRootDir(): File {
            return Config.projectsDir
        }

        fun getDownloadDir(): File {
            return Config.cacheDir
        }

        /**
         * One five-thread pool is shared by the download and upload managers and by the S3 tasks
         * they run. `onDestroy` shuts it down.
         */
        val executor: ExecutorService = Executors.newFixedThreadPool(5)
        /**
         * Copy-on-write sets iterate over a snapshot. Callbacks fired from executor threads
         * therefore do not clash with listeners being added or removed at the same time.
         */
        val uploadListeners = CopyOnWriteArraySet<UploadListener>()
        val downloadListeners = CopyOnWriteArraySet<DownloadListener>()

        fun removeUploadListener(listener: UploadListener) {
            uploadListeners.remove(listener)
        }

        fun removeDownloadListener(listener: DownloadListener) {
            downloadListeners.remove(listener)
        }

        /**
         * Renames a file into place and returns false when either path is null or the rename
         * fails.
         */
        override fun moveFile(src: String?, dst: String?): Boolean {
            if (src == null || dst == null) {
                return false
            }
            // The new name drops everything up to and including the first underscore of the target
            // file name. For example, `dst` "/p/a/x_page.png" gives "page.png" and renames `src`
            // to "/p/a/page.png".
            val fileName = File(dst).name
            val newName = if (fileName.contains("_")) {
                fileName.substring(fileName.indexOf("_") + 1)
            } else {
                fileName
            }
            // `replace` changes every occurrence of the file name inside `dst`, not only the final
            // path segment.
            val destName = dst.replace(fileName, newName)
            return File(src).renameTo(File(destName))
        }

        /**
         * Builds a map from file path to file id out of the sync XML. A missing file gives an
         * empty map, while a malformed file lets the parser exception reach the caller.
         */
        override fun readFileMap(xmlFile: File): HashMap<String, String> {
            val fieldMap = HashMap<String, String>()
            if (!xmlFile.exists()) {
                return fieldMap
            }

            val dbFactory = DocumentBuilderFactory.newInstance()
            val dBuilder = dbFactory.newDocumentBuilder()

            val doc = dBuilder.parse(xmlFile)

            val root = doc.documentElement

            // The last non-empty "Files" element wins
            var fileList: NodeList? = null
            // Only element children that have content are considered, so an empty `<Files/>`
            // cannot replace an earlier list.
            var node = root.firstChild
            while (node != null) {
                if (node.nodeType == Node.ELEMENT_NODE && node.firstChild != null) {
                    if (node.nodeName == "Files") {
                        fileList = node.childNodes
                    }
                }
                node = node.nextSibling
            }

            // Walks the chosen list through sibling links, starting from its first child. Text and
            // whitespace nodes between `File` elements are skipped by the type check.
            var file: Node? = fileList?.item(0)
            while (file != null) {

                if (file.nodeType == Node.ELEMENT_NODE && file.nodeName == "File") {

                    // The path and id are reset for each `File` element, so a half-filled pair
                    // never carries over to the next file.
                    // `<File><FilePath>a</FilePath><FileID>1</FileID></File>` yields "a"→"1". A
                    // later entry with the same path overwrites the earlier id.
                    var path: String? = null
                    var id: String? = null
                    var fieldNode = file.firstChild
                    while (fieldNode != null) {

                        if (fieldNode.nodeType == Node.ELEMENT_NODE) {
                            when (fieldNode.nodeName) {
                                "FilePath" -> path = fieldNode.firstChild?.nodeValue
                                "FileID" -> id = fieldNode.firstChild?.nodeValue
                            }
                            // The pair is stored as soon as both fields are seen, whatever their
                            // order. An element with no text gives a null value and is never
                            // stored.
                            if (path != null && id != null) {
                                fieldMap[path] = id
                                path = null
                                id = null
                            }
                        }

                        fieldNode = fieldNode.nextSibling
                    }
                }

                file = file.nextSibling
            }
            return fieldMap
        }

        /**
         * Download progress from the manager is sent to every download listener under the project
         * key.
         */
        override fun updateProgress(key: String, progress: Int) {
            downloadListeners.forEach { it.onDownloadProgress(key, progress) }
        }

        override fun updateUploadProgress(key: String, progress: Int) {
            uploadListeners.forEach { it.onUploadProgress(key, progress) }
        }

        /**
         * The listeners hear the result even for a null key. Only a non-null key can be removed
         * from the active map.
         */
        override fun onUploadSuccess(key: String?) {
            uploadListeners.forEach { it.onUploadSuccess(key) }
            key ?: return
            updateSyncState(this@DataSyncService, key, false, "upload")
        }

        /**
         * `result` is the document version on success or a negative code (-1 token, -2 directory,
         * -3 project) from the handler's own checks.
         */
        override fun onUploadFinished(key: String?, docVersion: Int) {
            uploadListeners.forEach { it.onUploadFinished(key, docVersion) }
            key ?: return
            updateSyncState(this@DataSyncService, key, false, "upload")
        }

        /**
         * Failures are reported through `onDownloadFinished`, with the error code in the version
         * argument. The project is then dropped from the active map, which may end the foreground
         * state.
         */
        override fun notifyError(file: File?, key: String?, docVersion: Int) {
            downloadListeners.forEach { it.onDownloadFinished(key, docVersion) }
            key ?: return
            updateSyncState(this@DataSyncService, key, false, "download")
        }

        override fun clearTask(key: String?) {
            // The last step of a download, once its files are in place: reported to download
            // listeners as finished, with document version "0" as uploads send it (notifyError
            // hands them a negative error code instead), and then the project stops being tracked.
            downloadListeners.forEach { it.onDownloadFinished(key, 0) }
            key ?: return
            updateSyncState(this@DataSyncService, key, false, "download")
        }

        /**
         * Returns true only when the folder already holds `CloudSyncData.xml`. The upload path
         * uses this to reject projects that were never synced locally.
         */
        override fun deleteEmptyDir(rootFile: File?): Boolean {
            val cloudSyncDataFile = File(rootFile, "/CloudSyncData.xml")
            return cloudSyncDataFile.exists()
        }

        /**
         * The manager can call this, but no marker is written.
         */
        override fun writeMarker(rootFile: File?) {}

        /**
         * A null file counts as not deleted. Directories are only removed when they are empty,
         * because `File.delete` does not recurse.
         */
        override fun deleteFile(file: File?): Boolean {
            return file?.delete() ?: false
        }

        /**
         * The `what` codes are 3 for download, 6 for upload, 16 for cancel download and 15 for
         * cancel upload. All read their arguments from `msg.data`. Because one looper thread
         * handles them in order, the check-then-add on the active map is not raced by another
         * request.
         */
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Download a project
                3 -> {
                    // Foreground mode starts before the bundle is checked. From Android O on, a
                    // notification channel must exist first, so the channel-based builder is used
                    // there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForeground(
                            30001,
                            createChannelNotification(this@DataSyncService)
                        )
                    } else {
                        startForeground(
                            30001,
                            createCompatNotification(this@DataSyncService)
                        )
                    }
                    // A missing name, id or object id ends the request without any listener call.
                    val projectName = msg.data.getString("projectName") ?: return
                    val projectId = msg.data.getString("projectId") ?: return
                    val fileId = msg.data.getString("objectId") ?: return
                    val docVersion = msg.data.getLong("projectVersion").toString()

                    // A project that is already downloading or uploading is ignored, so a second
                    // request cannot start a parallel sync of the same project.
                    if (syncStates.containsKey(projectId)) return

                    syncStates[projectId] = "download"
                    updateSyncState(this@DataSyncService, projectId, true, "download")

                    // The callback may run at once on this thread when the credential is cached.
                    // Otherwise it runs after the network request, on the thread the observer is
                    // delivered on.
                    refreshUserCredential(this@DataSyncService, object : SyncCallback {
                        override fun onAccessTokenFailed() {
                            notifyError(null, projectId, -1)
                        }

                        override fun onAccessTokenReady() {
                            // Read at the moment the token is ready, so the manager uses the
                            // folder of the user logged in at that time.
                            val userFolderName = getUserFolderName()
                            val syncManager =
                                getDataCenterHolder(this@DataSyncService).let { dataCenterV3Holder ->
                                    if (SyncManager.instance == null) {
                                        SyncManager(s3Client, userFolderName, executor, dataCenterV3Holder).also {
                                            SyncManager.instance = it
                                        }
                                    } else {
                                        // The shared manager is reused, but it is handed the
                                        // current client, because refreshUserCredential may have
                                        // replaced s3Client since the manager was created, and the
                                        // folder of the member now logged in.
                                        SyncManager.instance.also {
                                            it.s3Client = s3Client
                                            it.bucketName = userFolderName
                                        }
                                    }
                                }

                            // Both directories come from `Config`. Code -2 reaches the listeners
                            // through `notifyError`.
                            if (getDownloadDir() == null || getRootDir() == null) {
                                notifyError(null, projectId, -2)
                            } else {
                                val projectFolder = File(getRootDir(), projectName)
                                val cacheFolder = File(getDownloadDir(), projectName)
                                // The project folder is checked before fetching. A project with no
                                // local folder is treated as new by the list callback.
                                val isNewProject = !projectFolder.exists()

                                // The cancel flag is cleared before the fetch, so a cancel from an
                                // earlier run does not stop this one. Message 16 sets it back to
                                // true.
                                syncManager.cancelFlags[projectId] = false
                                syncManager.fetchFileList(
                                    getAccessToken(),
                                    fileId,
                                    FileListCallback(
                                        syncManager,
                                        this@ServiceHandler,
                                        cacheFolder,
                                        projectId,
                                        projectFolder,
                                        isNewProject,
                                        "CloudSyncData.xml"
                                    )
                                )
                            }
                        }
                    })
                }

                // Upload a project
                6 -> {
                    // Same foreground step as for downloads. Both use the one notification id, so
                    // a running download and upload share a single notification.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForeground(
                            30001,
                            createChannelNotification(this@DataSyncService)
                        )
                    } else {
                        startForeground(
                            30001,
                            createCompatNotification(this@DataSyncService)
                        )
                    }
                    val projectName = msg.data.getString("projectName") ?: return
                    val projectId = msg.data.getString("projectId") ?: return
                    // Unlike the download path, the project is not written to the map here.
                    // `updateSyncState` below adds it with `toAdd` set to true.
                    if (syncStates.containsKey(projectId)) return

                    // Marks the upload active before the token refresh, so repeated upload
                    // messages for the project are ignored while it runs.
                    updateSyncState(this@DataSyncService, projectId, true, "upload")
                    refreshUserCredential(this@DataSyncService, object : SyncCallback {
                        override fun onAccessTokenFailed() {
                            onUploadFinished(projectId, -1)
                        }

                        override fun onAccessTokenReady() {
                            val userFolderName = getUserFolderName()
                            val manager =
                                getDataCenterHolder(this@DataSyncService).let { dataCenterV3Holder ->
                                    if (SyncUploadManager.instance == null) {
                                        SyncUploadManager(
                                            s3Client,
                                            userFolderName,
                                            executor,
                                            dataCenterV3Holder
                                        ).also {
                                            SyncUploadManager.instance = it
                                        }
                                    } else {
                                        SyncUploadManager.instance.also {
                                            it.s3Client = s3Client
                                            it.bucketName = userFolderName
                                        }
                                    }
                                }
                            // The project must exist in the local repository. An unknown id
                            // finishes the upload with -3 and removes it from the active map.
                            val wovProject = projectRepository.getProject(projectId)
                            if (wovProject == null) {
                                onUploadFinished(projectId, -3)
                                return
                            }
                            wovProject?.let {
                                // The modify date is in milliseconds and is sent in whole seconds.
                                // For example, 12345 ms becomes 12.
                                val timeStamp = wovProject.modifyDate / 1000
                                val docVersion = 0.toString()

                                // The null fallback is never used for the upload, because the next
                                // check returns with -2 first.
                                val folder = getRootDir() ?: File("")
                                getRootDir() ?: run {
                                    onUploadFinished(projectId, -2)
                                    return
                                }

                                val key =
                                    File(
                                        folder,
                                        projectId
                                    )
                                // The remote prefix is the user folder, then the project id, with
                                // a trailing separator. With bucketName "u1" and id "p9" it is
                                // "u1/p9/".
                                val relatedPath =
                                    manager.bucketName + File.separator + projectId + File.separator
                                manager.cancelFlags[projectId] = false
                                // Requires `CloudSyncData.xml` in the project's local folder.
                                // Without it, or with an empty id, the upload ends with -3.
                                val inited = deleteEmptyDir(
                                    key
                                )
                                if (!inited || projectId == "") {
                                    onUploadFinished(
                                        projectId,
                                        -3
                                    )
                                    return
                                }
                                // The callback holds the project details and the metadata names
                                // needed after the remote metadata arrives. The handler is passed
                                // so that progress and completion come back to `uploadListeners`.
                                FileInfoCallback(
                                    manager,
                                    this@ServiceHandler,
                                    projectId,
                                    key,
                                    "remote_file_CloudSyncData.xml",
                                    "CloudSyncData.xml",
                                    "velderex",
                                    "va_series",
                                    projectName,
                                    "com.briribex.android.velderex",
                                    timeStamp,
                                    "1310",
                                    docVersion,
                                    projectId
                                ).also {
                                    // The upload begins by fetching the remote `CloudSyncData.xml`
                                    // under the project prefix into the local folder, saved as
                                    // "remote_file_CloudSyncData.xml". It runs on the manager's
                                    // executor, and the callback continues the upload.
                                    S3DownloadTask(
                                        manager.s3Client,
                                        relatedPath,
                                        "CloudSyncData.xml",
                                        key.absolutePath,
                                        "remote_file_CloudSyncData.xml",
                                        it
                                    ).executeOnExecutor(manager.executor)
                                }
                            }
                        }
                    })
                }

                // Cancel a download
                16 -> {
                    // A download cancel needs both values: the id finds the task and the name
                    // finds the folders to clean.
                    val projectId = msg.data.getString("projectId") ?: return
                    val projectName = msg.data.getString("projectName") ?: return
                    val manager =
                        getDataCenterHolder(this@DataSyncService).let { dataCenterV3Holder ->
                            if (SyncManager.instance == null) {
                                SyncManager(
                                    s3Client,
                                    getUserFolderName(),
                                    executor,
                                    dataCenterV3Holder
                                ).also {
                                    SyncManager.instance = it
                                }
                            } else {
                                SyncManager.instance.also {
                                    it.s3Client = s3Client
                                }
                            }
                        }
                    // The flag is set before the running task is cancelled, so any manager code
                    // that checks it stops even if the task has already moved past the cancel.
                    manager.cancelFlags[projectId] = true

                    val download =
                        manager.tasks[projectId]
                    download?.cancel()
                    val dstFolder = File(getRootDir(), projectName)
                    val cacheFolder = File(getDownloadDir(), projectName)
                    // Only the direct entries of the cache folder are deleted. Subfolders that
                    // still hold files stay in place, and so does the cache folder itself.
                    if (cacheFolder.exists()) {
                        cacheFolder.listFiles().forEach {
                            deleteFile(it)
                        }
                    }
                    // The destination folder is removed only when it is empty, so an earlier copy
                    // of the project is kept.
                    if (dstFolder.exists() && dstFolder.listFiles().isEmpty()) {
                        dstFolder.delete()
                    }
                    updateSyncState(this@DataSyncService, projectId, false, "download")
                    downloadListeners.forEach { it.onDownloadCancelled(projectId) }
                }

                // Cancel an upload
                15 -> {
                    // An upload cancel needs only the project id. No local files are removed.
                    val projectId = msg.data.getString("projectId") ?: return
                    val manager =
                        getDataCenterHolder(this@DataSyncService).let { dataCenterV3Holder ->
                            if (SyncUploadManager.instance == null) {
                                SyncUploadManager(
                                    s3Client,
                                    getUserFolderName(),
                                    executor,
                                    dataCenterV3Holder
                                ).also { SyncUploadManager.instance = it }
                            } else {
                                SyncUploadManager.instance.also {
                                    it.s3Client = s3Client
                                }
                            }
                        }
                    // Cancel paths only replace the S3 client. They leave `bucketName` as the last
                    // upload set it.
                    manager.cancelFlags[projectId] = true
                    val upload =
                        manager.tasks[projectId]
                    upload?.cancel()
                    updateSyncState(this@DataSyncService, projectId, false, "upload")
                    uploadListeners.forEach { it.onUploadCancelled(projectId) }
                }

                else -> super.handleMessage(msg)
            }
        }

        /**
         * Called once a downloaded project folder is in place. It turns the folder's plist into a
         * project record and stores it. A null folder or id does nothing.
         */
        override fun prepareTarget(rootFolder: File?, projectId: String?) {
            val path = rootFolder?.absolutePath ?: return
            projectId ?: return
            try {
                // A conversion or insert error is printed and swallowed, so a bad project file
                // does not end the download flow. A null result inserts nothing.
                val project = PlistToProjectConverter().convert(path, projectId)
                project?.let {
                    projectRepository.insertProject(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The handler must exist before any client uses `serviceHandler`. Binding happens after
     * `onCreate`, so clients always see it set.
     */
    override fun onCreate() {
        super.onCreate()
        // Background priority keeps sync work below the UI thread. The looper is read only after
        // `start()`, because before that the thread has none.
        val thread = HandlerThread("DataSyncService", Process.THREAD_PRIORITY_BACKGROUND)
        handlerThread = thread
        thread.start()

        // Get the HandlerThread's Looper and use it for our Handler
        val looper: Looper = thread.looper
        privateServiceHandler = ServiceHandler(looper)
    }

    /**
     * Quits the looper and stops the executor from taking new tasks, then calls the framework's
     * `onDestroy` last.
     */
    override fun onDestroy() {
        handlerThread?.let {
            handlerThread = null
            // `quitSafely` lets messages already due be handled, then drops those scheduled for
            // later.
            it.quitSafely()
        }
        // `shutdown` lets running and queued transfers finish but rejects new ones. A request
        // handled after this point would fail to submit.
        privateServiceHandler.executor.shutdown()

        super.onDestroy()
    }

    /**
     * Every bind returns the same binder, whatever the intent.
     */
    override fun onBind(intent: Intent?): IBinder? = binder

    /**
     * `START_STICKY` asks the system to recreate the service after it is killed. Syncs that were
     * in progress are not resumed by this code.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    companion object {
        /**
         * Maps each active project id to "download" or "upload". It lives in the companion, so it
         * outlasts a single service instance. Its emptiness decides when foreground mode ends.
         */
        private val syncStates = ConcurrentHashMap<String, String>()
        /**
         * Shared by both managers and replaced whenever the credential is refreshed. The handler
         * copies it into existing managers before each use.
         */
        var s3Client: AmazonS3Client? = null

        /**
         * Reuses the current client when the token is unchanged. Otherwise it records the new
         * token and requests a fresh credential with a Bearer header.
         */
        private fun refreshUserCredential(
            syncService: DataSyncService,
            callback: SyncCallback
        ) {
            // With a client in place and the same token, the callback runs synchronously on the
            // caller's thread, with no network call.
            if (s3Client != null && syncService.lastAccessToken == syncService.privateServiceHandler.getAccessToken()) {
                callback.onAccessTokenReady()
                return
            }
            // The token is recorded before the request finishes, so the request's outcome does not
            // change this stored value.
            syncService.lastAccessToken = syncService.privateServiceHandler.getAccessToken()
            // The request runs on RxJava's IO scheduler and its result is delivered on the main
            // thread. From there, the observer gets the service and the callback to report ready
            // or failed.
            syncService.dataCenterHolder.userService.getUserCredential(
                "Bearer ${syncService.privateServiceHandler.getAccessToken()}"
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    CredentialObserver(
                        syncService,
                        callback
                    )
                )
        }

        /**
         * Creates or reuses the "normal" channel on every call; re-creating an existing channel
         * does not change it. The notification shows an indeterminate progress bar, because
         * progress goes to listeners rather than to it.
         */
        @RequiresApi(Build.VERSION_CODES.O)
        private fun createChannelNotification(
            syncService: DataSyncService
        ): Notification {
            val name: CharSequence = "Normal notification"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channelId = "normal"
            val channel =
                NotificationChannel(channelId, name, importance)
            val notificationManager =
                syncService.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)

            return Notification.Builder(syncService, channelId)
                .setSmallIcon(R.drawable.ic_notifier)
                .setWhen(System.currentTimeMillis())
                .setProgress(0, 0, true)
                .build()
        }

        /**
         * Used below Android O, where the channel id is ignored. It produces the same
         * indeterminate progress notification.
         */
        private fun createCompatNotification(
            syncService: DataSyncService
        ): Notification =
            NotificationCompat.Builder(syncService, "normal")
                .setSmallIcon(R.drawable.ic_notifier)
                .setWhen(System.currentTimeMillis())
                .setProgress(0, 0, true)
                .build()

        private fun getDataCenterHolder(syncSerivce: DataSyncService): DataCenterV3Holder =
            syncSerivce.dataCenterHolder

        /**
         * Adds or removes a project under a lock. Once nothing is left it leaves foreground mode
         * and removes the notification. Removing a key that is not tracked is a no-op.
         */
        private fun updateSyncState(syncService: DataSyncService, key: String, toAdd: Boolean, type: String) {
            synchronized(syncStates) {
                if (toAdd) {
                    syncStates[key] = type
                } else if (syncStates.containsKey(key)) {
                    syncStates.remove(key)
                }
                // This is checked after every call, including adds. For example, with a download
                // "a" and an upload "b" active, finishing "a" leaves one entry, and finishing "b"
                // then stops the foreground state.
                if (syncStates.size == 0) {
                    syncService.stopForeground(true)
                }
            }
        }
    }
}
