/*
 * Drives project cloud sync from end to end: Koin with the app's modules, CloudStandInServer,
 * CloudInitializer, DataSyncService bound through Robolectric, and a registered user. Requests go
 * through CloudFileManager, whose results arrive as CloudEvent values on eventLiveData and as
 * state in projectProfilesLiveData and processingPrjIds. The test gathers events and polls with
 * awaitUntil while idling the main looper.
 */
package com.briribex.android.velderex.model.cloudservice

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import app.wov.DataSyncConnection
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.model.project.WovProject
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.repoModule
import com.briribex.android.velderex.screen.editor.belmevia.BelmeViaViewModel
import com.briribex.android.velderex.wovModule
import com.briribex.cloud.CloudInitializer
import com.briribex.cloud.KdanCloudKoinModule
import com.briribex.cloud.retrofit.datacenter.v3.DataCenterV3Holder
import com.briribex.cloud.retrofit.datacenter.v3.file.body.UploadMissionBody
import com.briribex.cloud.retrofit.datacenter.v3.file.data.MutiFileInfoData
import com.briribex.cloud.s3.S3ClientFactory
import com.briribex.cloud.apirequester.ApiConstants
import com.briribex.cloud.screen.model.KdanCloudUser
import com.briribex.cloud.screen.model.RegisterUserSingle
import com.briribex.cloud.tool.GsonHolder
import io.reactivex.Single
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.cloud.CloudStandInServer
import java.io.ByteArrayInputStream
import java.io.File

/**
 * Cloud sync of projects through CloudFileManager and the bound DataSyncService, against the
 * stand-in data centre and S3.
 */
@RunWith(RobolectricTestRunner::class)
class CloudSyncTest {

    private lateinit var server: CloudStandInServer
    private lateinit var manager: CloudFileManager
    private lateinit var repository: WovProjectRepository
    /**
     * Filled by the observer from setUp for the whole test; it is cleared before a phase whose
     * events must not mix with earlier ones.
     */
    private val events = mutableListOf<CloudFileManager.CloudEvent>()

    @Before
    fun setUp() {
        // As WovApplication starts: its Koin modules, the cloud, and the binding of
        // DataSyncService. Robolectric starts no service for a binding, so the service is made
        // here and handed to it.
        val app = RuntimeEnvironment.getApplication()
        startKoin {
            androidContext(app)
            modules(listOf(wovModule, repoModule, KdanCloudKoinModule.cloudModule))
        }
        server = CloudStandInServer.startFor(app)
        CloudInitializer.initialize(app)
        val service = Robolectric.buildService(DataSyncService::class.java).create().get()
        val intent = Intent(app, DataSyncService::class.java)
        // The shadow application then answers bindService for this intent with the service's own
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            intent, ComponentName(app, DataSyncService::class.java), service.onBind(intent)
        )
        app.bindService(intent, DataSyncConnection(), Context.BIND_AUTO_CREATE)

        val user = KoinJavaComponent.get(KdanCloudUser::class.java)
        // Sign-up hands its answers to the main thread, which the blocked test thread is.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // Blocks until the server answers the sign-up, so every later cloud call runs as this
        // user.
        Single.create(RegisterUserSingle(user, "sync@example.com", "sync-pass-1", "Sync")).blockingGet()
        // Reset right after sign-up, so later main-thread work goes back to the looper that
        // awaitUntil idles.
        RxAndroidPlugins.reset()
        manager = KoinJavaComponent.get(CloudFileManager::class.java)
        repository = KoinJavaComponent.get(WovProjectRepository::class.java)
        // observeForever needs no lifecycle owner and is never removed, so every event for the
        // rest of the test lands in events.
        manager.eventLiveData.observeForever { events.add(it) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() {
        server.stop()
        stopKoin()
    }

    /**
     * Polls every 100 ms, idling the main looper each round so posted LiveData updates run. It
     * fails with "timed out" once 20 seconds pass and the condition is still false.
     */
    private fun awaitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        assertTrue("timed out", condition())
    }

    /**
     * Maps each plain file's name to its bytes as text, so two folders compare by names and
     * contents. A missing folder gives an empty map.
     */
    private fun filesOf(folder: File): Map<String, String> =
        folder.listFiles().orEmpty().filter { it.isFile }.associate { it.name to it.readBytes().contentToString() }

    @Test
    fun projectUploadsListsDownloadsAndStopsSyncing() {
        val project = WovProject(name = "Trip", createDate = 1_000L, coverImgName = "", ratio = 16f / 9f,
            podList = arrayListOf(ProjectPod("Opening", "", "harbour.png")))
        val folder = File(Config.projectsDir, project.id).apply { mkdirs() }
        File(folder, "harbour.png").writeBytes(ByteArray(3000) { (it % 251).toByte() })
        repository.insertProject(project)

        // This call only starts the upload; its end shows up as UploadFinished in events.
        runBlocking { manager.uploadProjectAsync(project) }
        awaitUntil { CloudFileManager.CloudEvent.UploadFinished in events }

        // The list shows it.
        assertEquals(listOf("Trip"), manager.projectProfilesLiveData.value!!.map { it.project_name })
        // The picture plus the two files sync writes; this map is the reference the download must
        // reproduce.
        val uploaded = filesOf(folder)
        assertEquals(setOf("harbour.png", "data.plist", "CloudSyncData.xml"), uploaded.keys)

        // Downloaded into a fresh project folder, with the same files, and the project is back.
        repository.deleteProject(project.id)
        // Once processingPrjIds is empty, the files must be back byte for byte under the same
        // folder name.
        runBlocking { manager.downloadProjectAsync(manager.findProfileByProjectId(project.id)) }
        awaitUntil { manager.processingPrjIds.isEmpty() }
        assertEquals(uploaded, filesOf(folder))
        assertEquals("Trip", repository.getProject(project.id)?.name)

        // Stopping a sync removes its state: the project is no longer processing and the service
        // takes the next sync of it.
        events.clear()
        // The stop follows at once, while the upload is still processing; for a stopped sync the
        // awaited event is UploadCompleted.
        runBlocking { manager.uploadProjectAsync(project) }
        manager.stopUploadProject(project)
        awaitUntil { CloudFileManager.CloudEvent.UploadCompleted in events }
        assertTrue(manager.processingPrjIds.isEmpty())
        // The steps of the stopped sync that were under way wind down first.
        repeat(75) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        // events was cleared before the stop, so the UploadFinished awaited here belongs to this
        // run.
        runBlocking { manager.uploadProjectAsync(project) }
        awaitUntil { CloudFileManager.CloudEvent.UploadFinished in events }
    }

    @Test
    fun aListedFileOverTwoGigabytesKeepsItsSize() {
        val list = """{"message":"ok","data":[{"project_id":"p1","project_name":"Long film","size":3000000000,"thumbnail_url":{}}]}"""

        val file = GsonHolder.gson.fromJson(list, MutiFileInfoData::class.java).data.single()

        // The size is above Int's maximum of 2,147,483,647, so it must stay a Long all the way to
        // the profile.
        assertEquals(3_000_000_000L, CloudProjectProfile(file).size)
    }

    @Test
    fun editorImportsAFileFromTheCloud() {
        // Another app of the member put a picture into the cloud's top folder.
        val user = KoinJavaComponent.get(KdanCloudUser::class.java)
        // The file goes in as another app would put it there: an upload mission from the data
        // centre API, then an S3 put using the mission's temporary credentials and object key.
        val holder = KoinJavaComponent.get(DataCenterV3Holder::class.java)
        val picture = ByteArray(2048) { (it % 7).toByte() }
        val mission = holder.fileService.createUploadFileMission(
            "Bearer ${user.getAccessToken()}", "application/json", UploadMissionBody("beach.png", "com.example.other")
        ).blockingFirst().data
        val credentials = mission.credential.credentials
        S3ClientFactory.create(credentials.accessKeyId, credentials.secretAccessKey, credentials.sessionToken)
            .putObject(ApiConstants.getBucketName(), mission.objectKey, ByteArrayInputStream(picture), null)

        val viewModel = KoinJavaComponent.get(BelmeViaViewModel::class.java)
        val picked = mutableListOf<BelmeViaViewModel.UiEvent>()
        viewModel.eventManager.events.observeForever { picked.add(it) }
        // A listing is skipped while the project list refreshes; the user pulls to refresh.
        awaitUntil { viewModel.items.value!!.isNotEmpty().also { if (!it) viewModel.fetchCurrentFolder(true) } }
        // single() requires the top folder to list exactly this one picture.
        val item = viewModel.items.value!!.single()
        assertEquals("beach.png", item.title)

        // The download's local path comes back in a DownloadSucceeded event, and its bytes must
        // match the 2048 uploaded.
        viewModel.downloadFile(item.remoteFileInfo!!)
        awaitUntil { picked.any { it is BelmeViaViewModel.UiEvent.DownloadSucceeded } }
        val path = picked.filterIsInstance<BelmeViaViewModel.UiEvent.DownloadSucceeded>().single().path
        assertTrue(picture.contentEquals(File(path).readBytes()))
    }
}
