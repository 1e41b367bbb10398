/*
 * Runs project uploads and downloads to Amazon S3 inside a bound, sticky Android service. Clients
 * bind to get the service, then send start or cancel messages to its ServiceHandler, which runs on
 * a background HandlerThread. A start first makes sure a shared S3 client exists for the current
 * access token, fetching temporary credentials when needed, and then hands the work to the partial
 * upload or download model. Those models call back into the handler for file access, progress,
 * success and failure, and the handler forwards these to registered listeners. A static map of
 * running project ids allows one task per project and decides when the foreground notification is
 * dropped.
 */
package com.briribex.android.velderex.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Process
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.amazonaws.auth.BasicSessionCredentials
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.FileUtils
import com.briribex.android.velderex.model.project.PlistToProjectConverter
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.screen.utils.getAppVersionCode
import com.briribex.cloud.retrofit.datacenter.v3.DataCenterV3Holder
import com.briribex.cloud.retrofit.datacenter.v3.user.data.UserCredentialData
import com.briribex.cloud.s3.PartialDownloadModel
import com.briribex.cloud.s3.PartialUploadModel
import com.briribex.cloud.screen.model.KdanCloudUser
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors
import javax.xml.parsers.DocumentBuilderFactory
import org.koin.core.KoinComponent
import org.w3c.dom.Node
import org.w3c.dom.NodeList

/**
 * Bound clients reach this instance through DataSyncBinder; the handler is created in onCreate, so
 * it exists only after the service has been created.
 */
class DataSyncService : Service(), KoinComponent {

    private val syncBinder: IBinder = DataSyncBinder()

    /**
     * Both are resolved from Koin on first access, not when the service is constructed.
     */
    private val dataCenterV3Holder: DataCenterV3Holder by lazy { getKoin().get() }
    private val wovPM: WovProjectRepository by lazy { getKoin().get() }


    /**
     * Reading this before onCreate has run throws, because the lateinit field behind it is not yet
     * set.
     */
    val serviceHandler: ServiceHandler
        get() = privateServiceHandler

    private lateinit var privateServiceHandler: ServiceHandler

    /**
     * Receives upload progress, result and cancel events from [DataSyncService]
     */
    interface UploadListener {
        fun onUploadSuccess(projectId: String?)
        fun onUploadFail(projectId: String?, errorCode: Int)
        fun onProgressUpdate(projectId: String?, progress: Int)
        fun onCancel(projectId: String?)
    }


    /**
     * Receives download progress, result and cancel events from [DataSyncService]
     */
    interface DownloadListener {
        fun onDownloadSuccess(projectId: String?)
        fun onDownloadFail(projectId: String?, errorCode: Int)
        fun onProgressUpdate(projectId: String?, progress: Int)
        fun onCancel(projectId: String?)
    }

    /**
     * This is the continuation passed to doAfterCheckS3Client. refreshS3Fail has an empty default
     * body, so a caller that overrides only the success method ignores failures.
     */
    internal interface RefreshS3ClientCallBack {
        fun refreshS3Success()
        fun refreshS3Fail() {}
    }

    /**
     * Returns the running service itself, so a bound client calls its members directly; this works
     * only for a client in the same process.
     */
    inner class DataSyncBinder : Binder() {
        val service: DataSyncService
            get() = this@DataSyncService

    }

    /**
     * accessToken holds the token that the shared S3 client was last built for;
     * doAfterCheckS3Client compares it to decide whether to refresh.
     */
    private var thread: HandlerThread? = null
    private var accessToken: String? = null

    override fun onCreate() {
        super.onCreate()
        // Its background-priority looper drives ServiceHandler, so messages are handled one at a
        // time off the main thread.
        thread = HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND)
        thread?.apply {
            start()
            val serviceLooper = looper
            privateServiceHandler = ServiceHandler(serviceLooper)
        }
    }

    /**
     * Marks the project as running or finished, then leaves the foreground state when no task remains
     */
    private fun setLockValueProjectByProjectId(projectId: String, isLock: Boolean, function: String) {
        if (isLock) {
            // A later lock for the same id overwrites the stored function name.
            DataSyncTasksList[projectId] = function
        } else {
            if (DataSyncTasksList.containsKey(projectId)) {
                DataSyncTasksList.remove(projectId)
            }
        }

        // This runs after every lock change; when the last task is unlocked it removes the
        // foreground notification.
        serviceHandler.checkTaskListFinished()
    }

    override fun onBind(intent: Intent): IBinder {
        //  Return the communication channel to the service.
        return syncBinder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service if it is killed; no intent data is
        // read here.
        return START_STICKY
    }

    override fun onDestroy() {
        thread?.let {
            // Quits the handler thread's looper
            thread = null
            // quitSafely lets messages that are already due run before the looper stops.
            it.quitSafely()
        }
        // shutdown stops new transfers from being queued, while transfers already running go on.
        privateServiceHandler.networkThreadPool.shutdown()
        super.onDestroy()
    }

    inner class ServiceHandler(looper: Looper) : Handler(looper), PartialDownloadModel.S3DownloadInterface,
            PartialUploadModel.S3UploadInterface {

        /**
         * Copy-on-write sets let listeners add or remove themselves while a callback loop runs;
         * adding the same listener twice keeps one entry.
         */
        private val uploadListeners = CopyOnWriteArraySet<UploadListener>()
        private val downloadListeners = CopyOnWriteArraySet<DownloadListener>()

        fun addUploadListener(l: UploadListener) {
            uploadListeners.add(l)
        }

        fun removeUploadListener(l: UploadListener) {
            uploadListeners.remove(l)
        }

        fun addDownloadListener(l: DownloadListener) {
            downloadListeners.add(l)
        }

        fun removeDownloadListener(l: DownloadListener) {
            downloadListeners.remove(l)
        }

        /**
         * At most MAX_NETWORK_THREAD_SIZE (5) transfer jobs run at once, and the same pool is
         * passed to every model.
         */
        val networkThreadPool = Executors.newFixedThreadPool(MAX_NETWORK_THREAD_SIZE)

        override fun getAccessToken(): String {
            // An absent token becomes an empty string. That still differs from the initial null in
            // accessToken, so it forces a credential refresh.
            return getKoin().get<KdanCloudUser>().accessToken ?: ""
        }

        override fun getLocalProjectRoot(): File {
            return Config.PROJECTS_FOLDER
        }

        /**
         * Parses the key file as XML and maps the text of each FilePath to the text of its FileID.
         * A null or missing file gives an empty map, and parse errors are not caught here.
         */
        override fun getFileToMd5Map(project: File?): HashMap<String, String> {
            val projectFileList = HashMap<String, String>()
            if (project != null && project.exists()) {

                val dbFactory = DocumentBuilderFactory.newInstance()
                val dBuilder = dbFactory.newDocumentBuilder()
                val doc = dBuilder.parse(project)

                val root = doc.documentElement
                var projectFileItem = root.firstChild
                var projectFiles: NodeList? = null
                // Scans the root's direct children for a Files element that has children; if
                // several are found, the last one is used.
                while (projectFileItem != null) {
                    if (projectFileItem.nodeType == Node.ELEMENT_NODE) {
                        if (projectFileItem.firstChild != null) {
                            if (projectFileItem.nodeName == "Files") {
                                projectFiles = projectFileItem.childNodes
                            }
                        }
                    }
                    projectFileItem = projectFileItem.nextSibling
                }

                var item = projectFiles?.item(0)
                while (item != null) {
                    if (item.nodeType == Node.ELEMENT_NODE) {
                        if (item.nodeName == "File") {

                            var fileName: String? = null
                            var md5: String? = null
                            var p = item.firstChild
                            // For <File><FilePath>a.png</FilePath><FileID>x1</FileID></File> this
                            // stores a.png -> x1; an element with no text yields null, so that
                            // pair is skipped.
                            while (p != null) {
                                if (p.nodeType == Node.ELEMENT_NODE) {
                                    when (p.nodeName) {
                                        "FilePath" -> fileName = if (p.firstChild != null) {
                                            p.firstChild.nodeValue
                                        } else {
                                            null
                                        }
                                        "FileID" -> md5 = if (p.firstChild != null) {
                                            p.firstChild.nodeValue
                                        } else {
                                            null
                                        }
                                    }
                                    // Clearing both values after a store means a second pair
                                    // inside the same File element is read on its own.
                                    if (fileName != null && md5 != null) {
                                        projectFileList[fileName] = md5
                                        fileName = null
                                        md5 = null
                                    }
                                }
                                p = p.nextSibling
                            }
                        }
                    }
                    item = item.nextSibling
                }
            }
            return projectFileList
        }

        override fun updateKeyFile(localProjectFolder: File?): Boolean {
            // The child path starts with a slash, but File(parent, child) still resolves it inside
            // the folder; only existence is checked.
            return File(localProjectFolder, "/" + this.keyFileName).exists()
        }

        override fun delFile(target: File?): Boolean {
            // A null target reports false.
            return target?.delete() ?: false
        }

        override fun renameFile(from: String, to: String): Boolean {
            return FileUtils.renameFile(from, to)
        }

        /**
         * This service keeps no sync flag, so removing one does nothing and setSyncFlag below
         * always returns true.
         */
        override fun removeSyncFlag(projectPath: File?) {
            // do nothing
        }

        override fun setSyncFlag(projectPath: File?): Boolean {
            return true
        }

        override fun getLocalDownloadRoot(): File {
            return Config.APP_CACHE_FOLDER
        }

        override fun convertProjectKeyFiles(localProjectFolder: File?, projectId: String?) {
            // If any argument is missing, conversion is skipped without notice.
            if (localProjectFolder == null || localProjectFolder.absolutePath == null || projectId == null) {
                return
            }

            // Exceptions from conversion or insertion are printed and swallowed, so the transfer
            // callbacks never learn of them.
            try {
                val converter = PlistToProjectConverter()
                val wovProject = converter.convert(localProjectFolder.absolutePath, projectId)
                if (wovProject != null) {
                    wovPM.insertProject(wovProject)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun getKeyFileName(): String {
            return "CloudSyncData.xml"
        }

        /**
         * Listeners hear of success before the project is unlocked; a null id still notifies them
         * but leaves the task map untouched.
         */
        override fun onDownloadFinish(projectId: String?) {
            for (l in downloadListeners) {
                l.onDownloadSuccess(projectId)
            }
            projectId ?: return
            setLockValueProjectByProjectId(projectId, false, FUNC_DOWNLOAD)
        }

        override fun onDownloadFail(downloadFolder: File?, projectId: String?, errorCode: Int) {
            for (l in downloadListeners) {
                l.onDownloadFail(projectId, errorCode)
            }
            projectId ?: return
            setLockValueProjectByProjectId(projectId, false, FUNC_DOWNLOAD)
        }

        /**
         * Progress is only forwarded; it does not touch the task map.
         */
        override fun onDownloadProgressUpdate(projectId: String?, progress: Int) {
            for (l in downloadListeners) {
                l.onProgressUpdate(projectId, progress)
            }
        }

        override fun onUploadFinish(projectId: String?) {
            for (l in uploadListeners) {
                l.onUploadSuccess(projectId)
            }
            projectId ?: return
            setLockValueProjectByProjectId(projectId, false, FUNC_UPLOAD)
        }

        /**
         * Follows the same order as the other result callbacks: notify listeners, then release the
         * project's lock.
         */
        override fun onUploadFail(projectId: String?, errorCode: Int) {
            for (l in uploadListeners) {
                l.onUploadFail(projectId, errorCode)
            }
            projectId ?: return
            setLockValueProjectByProjectId(projectId, false, FUNC_UPLOAD)
        }

        override fun onUploadProgressUpdate(projectId: String?, progress: Int) {
            for (l in uploadListeners) {
                l.onProgressUpdate(projectId, progress)
            }
        }

        /**
         * Handles upload/download start and cancel messages
         */
        override fun handleMessage(msg: Message) {
            // Start and cancel messages carry their arguments in msg.data under the DATA_ keys; a
            // missing string ends handling of the message at that point.
            when (msg.what) {
                MSG_CANCEL_UPLOAD_PROJECT -> {
                    //  get projectId
                    val projectId = msg.data.getString(DATA_PROJECT_ID) ?: return
                    cancelUploadProject(projectId)
                }
                MSG_UPLOAD_PROJECT_START -> {
                    // Notification.Builder with a channel needs API 26, so older devices get the
                    // compat notification.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForeground(ID_SYNC_NOTIFY, customChannelNotification)
                    } else {
                        startForeground(ID_SYNC_NOTIFY, compatNotification)
                    }

                    //  get projectName & projectId
                    val projectName = msg.data.getString(DATA_PROJECT_NAME) ?: return
                    val projectId = msg.data.getString(DATA_PROJECT_ID) ?: return
                    // A project already in the task map, whether uploading or downloading, is
                    // ignored, so one id never runs two transfers at once.
                    if (!DataSyncTasksList.containsKey(projectId)) {
                        setLockValueProjectByProjectId(projectId, true, FUNC_UPLOAD)
                        // The S3 work starts in this callback, which runs on the main thread when
                        // credentials had to be fetched first. On failure, code -1 goes through
                        // onUploadFail, which also unlocks the project.
                        doAfterCheckS3Client(object : RefreshS3ClientCallBack {
                            override fun refreshS3Success() {
                                uploadPartialProject(projectName, projectId)
                            }

                            override fun refreshS3Fail() {
                                onUploadFail(projectId, -1)
                            }
                        })
                    }
                }
                MSG_CANCEL_DOWNLOAD_PROJECT -> {
                    val projectId = msg.data.getString(DATA_PROJECT_ID) ?: return
                    val projectName = msg.data.getString(DATA_PROJECT_NAME) ?: return
                    cancelDownloadProject(projectId, projectName)
                }
                MSG_DOWNLOAD_PROJECT_START -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForeground(ID_SYNC_NOTIFY, customChannelNotification)
                    } else {
                        startForeground(ID_SYNC_NOTIFY, compatNotification)
                    }
                    //  get projectName, projectId & objectId
                    val projectName = msg.data.getString(DATA_PROJECT_NAME) ?: return
                    val projectId = msg.data.getString(DATA_PROJECT_ID) ?: return
                    val objectId = msg.data.getString(DATA_OBJECT_ID) ?: return
                    // getLong yields 0 when the key is absent; for example, 12 becomes the string
                    // "12".
                    val projectVersion = msg.data.getLong(DATA_PROJECT_VERSION).toString() + ""
                    if (!DataSyncTasksList.containsKey(projectId)) {
                        DataSyncTasksList[projectId] = FUNC_DOWNLOAD
                        setLockValueProjectByProjectId(projectId, true, FUNC_DOWNLOAD)
                        doAfterCheckS3Client(object : RefreshS3ClientCallBack {
                            override fun refreshS3Success() {
                                downloadPartialProject(projectName, projectId, objectId, projectVersion)
                            }

                            override fun refreshS3Fail() {
                                onDownloadFail(null, projectId, -1)
                            }
                        })
                    }
                }
                else -> super.handleMessage(msg)
            }
        }

        /**
         * Listeners get onCancel after the lock is released, so isRunningTask already reports
         * false when they run.
         */
        private fun cancelUploadProject(projectId: String) {
            val uploadModel = PartialUploadModel.getInstance(s3Client, userCloudFolderName, networkThreadPool, dataCenterV3Holder)
            uploadModel.cancel(projectId)
            setLockValueProjectByProjectId(projectId, false, FUNC_UPLOAD)
            for (l in uploadListeners) {
                l.onCancel(projectId)
            }
        }

        private fun cancelDownloadProject(projectId: String, projectName: String) {
            val downloadModel = PartialDownloadModel.getInstance(s3Client, userCloudFolderName, networkThreadPool, dataCenterV3Holder)
            downloadModel.cancel(this, projectName, projectId)
            setLockValueProjectByProjectId(projectId, false, FUNC_DOWNLOAD)

            for (l in downloadListeners) {
                l.onCancel(projectId)
            }
        }

        /**
         * A project that is not found in the repository fails at once with code -1.
         */
        fun uploadPartialProject(projectName: String, projectId: String) {
            val uploadModel = PartialUploadModel.getInstance(s3Client, userCloudFolderName, networkThreadPool, dataCenterV3Holder)
            val eProject = wovPM.getProject(projectId)
            if (eProject != null) {
                // Integer division by 1000 drops the remainder; for example, 5500 becomes 5.
                uploadModel.startAndGetErrorCode(this, projectName, projectId, "com.briribex.android.velderex",
                        eProject.modifyDate / 1000L,
                        applicationContext.getAppVersionCode(),
                        0.toString(),
                        projectId,
                        "velderex",
                        "va_series")
            } else {
                onUploadFail(projectId, -1)
            }
        }

        /**
         * Unlike upload, no local project lookup happens before the work is handed to the model.
         */
        fun downloadPartialProject(projectName: String, projectId: String, objectId: String, projectVersion: String) {
            PartialDownloadModel.getInstance(s3Client, userCloudFolderName, networkThreadPool, dataCenterV3Holder)
                    .startAndGetErrorCode(this, projectName, projectId, objectId, projectVersion)
        }

        /**
         * This is null when no user info is loaded, and the value is read fresh on every access.
         */
        private val userCloudFolderName: String?
            get() {
                val userInfoData = getKoin().get<KdanCloudUser>().userInfoData ?: return null
                return userInfoData.data.folderNameHash
            }

        /**
         * Leaves the foreground state once no upload or download task is running
         */
        fun checkTaskListFinished() {
            // stopForeground(true) also removes the notification that startForeground showed.
            if (DataSyncTasksList.size == 0) {
                stopForeground(true)
            }
        }

    }

    /**
     * The shared client is rebuilt when it is absent or when the user's token differs from the one
     * it was built with. Otherwise the callback runs at once on the calling thread.
     */
    private fun doAfterCheckS3Client(callback: RefreshS3ClientCallBack?) {
        if (s3Client == null || accessToken != privateServiceHandler.accessToken) {
            accessToken = privateServiceHandler.accessToken
            updateS3ClientV3(callback)
        } else {
            callback?.refreshS3Success()
        }
    }

    private fun initS3Client(token: String, secret: String, sessionToken: String): AmazonS3Client {
        val credentials = BasicSessionCredentials(token, secret, sessionToken)
        // The client is always bound to the US_EAST_1 region.
        return AmazonS3Client(credentials, Region.getRegion(Regions.US_EAST_1))
    }

    /**
     * Requests temporary credentials with the bearer token on an IO thread and delivers the result
     * on the main thread; a null callback still updates the client.
     */
    private fun updateS3ClientV3(callback: RefreshS3ClientCallBack?) {
        dataCenterV3Holder.getUserService()
                .getUserCredential("Bearer " + privateServiceHandler.accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<UserCredentialData>() {
                    override fun onNext(userCredentialData: UserCredentialData) {
                        val cre = userCredentialData.data.credentials
                        s3Client = initS3Client(cre.accessKeyId, cre.secretAccessKey, cre.sessionToken)
                        // s3Client was just assigned, so in practice this check guards against a
                        // null callback.
                        if (callback != null && s3Client != null) {
                            callback.refreshS3Success()
                        }
                    }

                    // The failure reaches the caller through refreshS3Fail, and s3Client is left
                    // as it was.
                    override fun onError(e: Throwable) {
                        Log.e(TAG, "http fail ", e)
                        callback?.refreshS3Fail()
                    }

                    override fun onComplete() {}
                })
    }

    private val compatNotification: Notification
        get() {
            val mBuilder = NotificationCompat.Builder(this, DEFAULT_CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notification_thumb)
                    .setWhen(System.currentTimeMillis())
            // Max and progress of 0 with indeterminate set to true shows a moving bar with no
            // percentage.
            mBuilder.setProgress(0, 0, true)
            return mBuilder.build()
        }

    @get:RequiresApi(Build.VERSION_CODES.O)
    private val customChannelNotification: Notification
        get() {
            // Creating a channel whose id already exists does not add a second one, so this getter
            // can run on every start.
            val notificationChannel = NotificationChannel(DEFAULT_CHANNEL_ID,
                    DEFAULT_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT)
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(notificationChannel)
            return Notification.Builder(this, notificationChannel.id)
                    .setSmallIcon(R.drawable.ic_notification_thumb)
                    .setWhen(System.currentTimeMillis())
                    .setProgress(0, 0, true)
                    .build()
        }

    companion object {
        private val TAG = DataSyncService::class.java.simpleName
        /**
         * This field is static, so one client is shared by every service instance and outlives a
         * destroyed service.
         */
        private var s3Client: AmazonS3Client? = null
        private const val MAX_NETWORK_THREAD_SIZE = 5
        private const val ID_SYNC_NOTIFY = 30001

        private const val FUNC_UPLOAD = "upload"
        private const val FUNC_DOWNLOAD = "download"

        private const val DEFAULT_CHANNEL_ID = "normal"
        private const val DEFAULT_CHANNEL_NAME = "Normal notification"
        const val MSG_UPLOAD_PROJECT_START = 6
        const val MSG_DOWNLOAD_PROJECT_START = 3
        const val MSG_CANCEL_UPLOAD_PROJECT = 15
        const val MSG_CANCEL_DOWNLOAD_PROJECT = 16
        const val DATA_PROJECT_NAME = "projectName"
        const val DATA_PROJECT_ID = "projectId"
        const val DATA_OBJECT_ID = "objectId"
        const val DATA_PROJECT_VERSION = "projectVersion"

        /**
         * Record running download/upload tasks.
         * Key: project id, Value: upload/download
         */
        private val DataSyncTasksList = HashMap<String, String>()

        /**
         * Lets callers check a project before sending a start message; handleMessage applies the
         * same test.
         */
        fun isRunningTask(projectId: String): Boolean {
            return DataSyncTasksList.containsKey(projectId)
        }
    }
}
