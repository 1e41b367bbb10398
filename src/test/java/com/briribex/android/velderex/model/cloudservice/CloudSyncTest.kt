package com.briribex.android.velderex.model.cloudservice

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import app.project.data.ProjectDao
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.model.project.ProjectDatabase
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.model.project.WovProject
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.cloud.CloudInitializer
import com.briribex.cloud.KdanCloudKoinModule
import com.briribex.cloud.retrofit.datacenter.v3.DataCenterV3Holder
import com.briribex.cloud.screen.model.KdanCloudUser
import com.briribex.cloud.screen.model.RegisterUserSingle
import io.reactivex.Single
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.cloud.CloudStandInServer
import java.io.File
import java.util.Collections

/**
 * Cloud sync of projects through the bound DataSyncService, sent the requests that CloudFileManager
 * sends, against the stand-in data centre and S3.
 */
@RunWith(RobolectricTestRunner::class)
class CloudSyncTest {

    private lateinit var server: CloudStandInServer
    private lateinit var user: KdanCloudUser
    private lateinit var repository: WovProjectRepository
    private lateinit var handler: DataSyncService.ServiceHandler
    private val calls = Collections.synchronizedList(mutableListOf<String>())

    private val listener = object : DataSyncService.UploadListener, DataSyncService.DownloadListener {
        override fun onUploadSuccess(projectName: String?) { calls.add("uploaded") }
        override fun onUploadProgress(projectName: String, percent: Int) {}
        override fun onUploadFinished(projectName: String?, result: Int) { calls.add("upload failed $result") }
        override fun onUploadCancelled(projectName: String) { calls.add("upload cancelled") }
        override fun onDownloadProgress(projectName: String, percent: Int) {}
        // A download that failed ends here, with its error code.
        override fun onDownloadFinished(projectName: String?, docVersion: Int) { calls.add("download failed $docVersion") }
        // A download whose files are in place ends here.
        override fun onDownloadFailed(projectName: String?) { calls.add("downloaded") }
        override fun onDownloadCancelled(projectName: String) { calls.add("download cancelled") }
    }

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        startKoin {
            androidContext(app)
            modules(KdanCloudKoinModule.cloudModule, module {
                single<ProjectDao> { ProjectDatabase.create(get()).projectDao() }
                single { WovProjectRepository(get(), get()) }
                single { DataCenterV3Holder(get()) }
            })
        }
        server = CloudStandInServer.startFor(app)
        CloudInitializer.initialize(app)
        user = KoinJavaComponent.get(KdanCloudUser::class.java)
        // Sign-up hands its answers to the main thread, which the blocked test thread is.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        Single.create(RegisterUserSingle(user, "sync@example.com", "sync-pass-1", "Sync")).blockingGet()
        RxAndroidPlugins.reset()
        repository = KoinJavaComponent.get(WovProjectRepository::class.java)

        val service = Robolectric.buildService(DataSyncService::class.java).create().get()
        val binder = service.onBind(Intent(app, DataSyncService::class.java)) as DataSyncService.Binder
        handler = binder.getService().serviceHandler
        handler.uploadListeners.add(listener)
        handler.downloadListeners.add(listener)
    }

    @After
    fun tearDown() {
        server.stop()
        stopKoin()
    }

    private fun send(what: Int, vararg values: Pair<String, Any>) {
        handler.sendMessage(handler.obtainMessage(what).apply {
            data = Bundle().apply {
                values.forEach { (key, value) -> if (value is Long) putLong(key, value) else putString(key, value.toString()) }
            }
        })
    }

    private fun awaitCall(call: String) {
        val deadline = System.currentTimeMillis() + 20_000
        while (call !in calls && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(call, calls.lastOrNull())
        calls.clear()
    }

    private fun filesOf(folder: File): Map<String, String> =
        folder.listFiles().orEmpty().filter { it.isFile }.associate { it.name to it.readBytes().contentToString() }

    private fun cloudProjects() = KoinJavaComponent.get(DataCenterV3Holder::class.java).fileService
        .getFileInfo("Bearer ${user.getAccessToken()}", "app_file", "active", null, "velderex", "va_series")
        .blockingFirst().data.map { CloudProjectProfile(it) }

    @Test
    fun projectUploadsListsDownloadsAndStopsSyncing() {
        val project = WovProject(name = "Trip", createDate = 1_000L, coverImgName = "", ratio = 16f / 9f,
            podList = arrayListOf(ProjectPod("Opening", "", "harbour.png")))
        val folder = File(Config.projectsDir, project.id).apply { mkdirs() }
        File(folder, "harbour.png").writeBytes(ByteArray(3000) { (it % 251).toByte() })
        repository.insertProject(project)
        project.prepareSyncData()
        val upload = arrayOf("projectName" to project.name, "projectId" to project.id, "projectVersion" to project.modifyDate)

        send(6, *upload)
        awaitCall("uploaded")

        // The list shows it.
        val profile = cloudProjects().single()
        assertEquals("Trip" to project.id, profile.project_name to profile.project_id)

        // Downloaded into a fresh project folder: the same files, and the project is back.
        val uploaded = filesOf(folder)
        repository.deleteProject(project.id)
        send(3, "projectName" to profile.project_id, "projectId" to profile.project_id,
            "objectId" to profile.object_id!!, "projectVersion" to profile.version)
        awaitCall("downloaded")
        assertEquals(setOf("harbour.png", "data.plist", "CloudSyncData.xml"), uploaded.keys)
        assertEquals(uploaded, filesOf(folder))
        assertEquals("Trip", repository.getProject(project.id)?.name)

        // Stopping a sync removes its state, so the service takes the next sync of the project.
        send(6, *upload)
        send(15, "projectId" to project.id)
        awaitCall("upload cancelled")
        send(6, *upload)
        awaitCall("uploaded")
        assertTrue(cloudProjects().single().project_id == project.id)
    }
}
