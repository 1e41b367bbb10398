/*
 * Runs each scene tool's view model directly and checks two things: what the repository stores on
 * the scene, and what the engine's clips hold, read back through ProjectDataManager. The tools
 * covered are trim, speed, volume, ratio, picture duration, flip, filter and background. The setup
 * creates a Room database and a repository over its DAO. It registers the repository and the hub
 * in Koin so that ProjectSharedViewModel can inject them, writes a file at the clip's path and
 * loads the project into the engine. Suspend apply methods run under runBlocking. The tools that
 * post their work are followed by idling the main looper, or by polling the repository.
 */
package com.briribex.android.velderex.screen.editor.pod

import analytics2.EventBroadcaster
import android.os.Looper
import app.editor.filter.FilterEditorViewModel
import app.volume.observers.VolumeEditorViewModel
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.model.project.ProjectDatabase
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.model.iap.WovBillingRepository
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.screen.editor.EditorEventHub
import com.briribex.android.velderex.screen.editor.ProjectSharedViewModel
import com.briribex.android.velderex.screen.editor.changeRatio
import com.briribex.android.velderex.model.projectenum.Filter
import com.briribex.android.velderex.screen.editor.pod.background.BackgroundEditorViewModel
import com.briribex.android.velderex.screen.editor.pod.duration.DurationEditorViewModel
import com.briribex.android.velderex.screen.editor.pod.filter.applyPodFilter
import com.briribex.android.velderex.screen.editor.pod.flip.WelteTorViewModel
import com.briribex.android.velderex.screen.editor.pod.speed.applyPodSpeed
import com.briribex.android.velderex.screen.editor.pod.trim.applyPodTrim
import com.briribex.android.velderex.screen.editor.pod.volume.applyAllVolume
import com.briribex.android.velderex.screen.editor.pod.volume.applyPodVolume
import com.briribex.videosdk.edit.manager.KMVideoSource
import com.briribex.videosdk.edit.nativePort.ProjectDataManager
import editor.trim.observers.TrimViewModel
import elvozo.observers.ElvoZoViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import com.briribex.cloud.KdanCloudKoinModule
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/**
 * The scene tools' view models, built as Koin builds them (the repository and the editor hub), on
 * a project stored in Room's SQLite and loaded into the engine stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class SceneToolsTest {
    private lateinit var database: ProjectDatabase
    private lateinit var repository: WovProjectRepository
    /**
     * A single hub is shared by the Koin module and every view model the tests build by hand.
     */
    private val hub = EditorEventHub()
    private lateinit var projectId: String

    @Before
    fun open() {
        val app = RuntimeEnvironment.getApplication()
        // What the editor's shared view model injects, as the app's modules provide it.
        startKoin {
            androidContext(app)
            modules(KdanCloudKoinModule.cloudModule, module {
                // The lambda reads the lateinit field only when Koin first resolves it, which
                // happens after the field is assigned further down; resolving it earlier would
                // throw UninitializedPropertyAccessException.
                single { repository }
                single { hub }
                single { WovBillingRepository(app) }
            })
        }
        EventBroadcaster(emptyList())
        database = ProjectDatabase.create(app)
        repository = WovProjectRepository(app, database.projectDao())
        // A 10 s clip, then a picture.
        projectId = repository.createProject(arrayListOf(
            ProjectPod("Clip", "", "clip.mp4", videoLength = 10f, videoSpeed = 1f, videoVolumeScale = 1f,
                videoTrimStart = 0f, videoTrimEnd = 10f, imageDuration = 0f),
            ProjectPod("Still", "", "still.png")
        ))
        // This gives the clip's path a file inside the project's folder before loadProject runs.
        // The file holds only the text "video".
        File(Config.projectsDir, "$projectId/clip.mp4").writeText("video")
        repository.loadProject(projectId)
    }

    @After
    fun close() {
        database.close()
        stopKoin()
    }

    /**
     * The cast throws ClassCastException if the engine's asset at that index is not a
     * KMVideoSource.
     */
    private fun clip(index: Int) = ProjectDataManager.getKMProject().assetclips[index] as KMVideoSource

    @Test
    fun trimIsStoredOnTheSceneAndHandedToTheEngine() {
        // The fractions are taken of the 10 s duration: 0.2 gives a start of 2 s and 0.8 gives an
        // end of 8 s, which leaves 8 − 2 = 6 s to play.
        val trim = TrimViewModel(repository, hub).apply {
            filePath = projectId
            selectedIndex = 0
            duration = 10f
            trimStartFraction = 0.2f
            trimEndFraction = 0.8f
        }

        trim.applyPodTrim()
        // The trim reaches the repository off this thread, so the loop polls for up to 10 s until
        // the end reads 8. If the end never reaches 8, the loop simply ends and the assertions
        // below fail.
        val deadline = System.currentTimeMillis() + 10_000
        while (repository.getProjectPods(projectId)[0].videoTrimEnd != 8f && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }

        val pod = repository.getProjectPods(projectId)[0]
        assertEquals(2f to 8f, pod.videoTrimStart to pod.videoTrimEnd)
        assertEquals(2f to 8f, clip(0).mTrimStart to clip(0).mTrimEnd)
        assertEquals(6f, ProjectDataManager.getIndexDuration(0), 0.001f)
    }

    @Test
    fun speedIsStoredOnTheSceneAndPlaysTheClipFaster() {
        // At 2x over 10 s, the engine's speed nodes are speed 2 at location 0 and back to 1 at
        // location 10, so the scene lasts 10 / 2 = 5 s.
        val speed = ElvoZoViewModel(repository, hub).apply {
            label = projectId
            selectedIndex = 0
            videoLength = 10f
            updateSpeed(2f)
        }

        runBlocking { speed.applyPodSpeed(repository.getProjectPods(projectId)[0]) }

        assertEquals(2f, repository.getProjectPods(projectId)[0].videoSpeed)
        assertEquals(listOf(0f to 2f, 10f to 1f), clip(0).mNodes.map { it.location to it.speed })
        assertEquals(5f, ProjectDataManager.getIndexDuration(0), 0.001f)
    }

    @Test
    fun volumeGoesToOneSceneOrToAllThatHaveSound() {
        // The picture's volume is cleared to null first, so the project holds one scene with sound
        // and one without.
        repository.updatePod(projectId, 1, repository.getProjectPods(projectId)[1].apply { videoVolumeScale = null })
        val volume = VolumeEditorViewModel(repository, hub).apply {
            label = projectId
            selectedIndex = 0
            this.volume = 0.5f
        }

        volume.applyPodVolume()
        // idleFor advances the looper's clock by 1 s and runs every task due in that time,
        // including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Applying to scene 0 alone leaves the picture's volume null.
        assertEquals(listOf(0.5f, null), repository.getProjectPods(projectId).map { it.videoVolumeScale })
        assertEquals(0.5f, clip(0).volumRadio)

        volume.volume = 0.25f
        // Applying to all stores 0.25 only on the clip and leaves the picture null, yet both
        // engine clips receive 0.25.
        volume.applyAllVolume(projectId)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The picture has no sound of its own: it keeps no volume, but the engine mixes both at 0.25.
        val pods = repository.getProjectPods(projectId)
        assertEquals(0.25f, pods[0].videoVolumeScale)
        assertNull(pods[1].videoVolumeScale)
        assertEquals(listOf(0.25f, 0.25f), listOf(clip(0).volumRadio, clip(1).volumRadio))
    }

    @Test
    fun squareRatioFitsAWidePictureByItsWidthAndCentresIt() {
        // This separate project holds one picture. A real 1600×900 PNG is written at its path so
        // that its size can be read.
        val id = repository.createProject(arrayListOf(ProjectPod("Wide", "", "wide.png")))
        ImageIO.write(BufferedImage(1600, 900, BufferedImage.TYPE_INT_RGB), "png", File(Config.projectsDir, "$id/wide.png"))
        repository.loadProject(id)
        WovProjectRepository.setCurrentEditingProjectID(id)
        // The no-argument constructor gets its repository, hub and billing from the Koin module
        // started in @Before.
        val editor = ProjectSharedViewModel()

        runBlocking { editor.changeRatio(1f, repository.getProject(id)!!) }

        // The frame is size x size; the 16:9 picture spans its width and sits in the middle.
        val size = Config.PREVIEW_CONSTRAINT_SIZE
        val project = repository.getProject(id)!!
        val pod = project.podList[0]
        assertEquals(1f, project.ratio)
        // The scale fits the 1600 px width to the square frame, so the height becomes 900 × size /
        // 1600 = 9·size/16. The spare height is 7·size/16, and half of it, 7·size/32, rounded, is
        // positionY; positionX is 0.
        assertEquals(size.toFloat(), pod.scale * 1600, 0.01f)
        assertEquals(0 to Math.round(size * 7 / 32f), pod.positionX to pod.positionY)
        assertEquals(pod.scale, clip(0).mScale)
        assertEquals(pod.positionX to pod.positionY, clip(0).mPosx to clip(0).mPosy)
    }

    @Test
    fun pictureDurationIsStoredAndLastsThatLongInTheEngine() {
        // This constructor takes the hub first and the repository second, the reverse of the other
        // tools.
        val duration = DurationEditorViewModel(hub, repository).apply {
            projectId = this@SceneToolsTest.projectId
            podIndex = 1
            duration = 4.5f
        }

        // The picture's duration is set to 4.5 s, and the engine's duration for index 1 must match
        // it.
        runBlocking { duration.applyPodDuration(repository.getProjectPods(projectId)[1]) }

        assertEquals(4.5f, repository.getProjectPods(projectId)[1].imageDuration)
        assertEquals(4.5f, ProjectDataManager.getIndexDuration(1), 0.001f)
    }

    @Test
    fun flipMirrorsOneSceneOrAll() {
        val flip = WelteTorViewModel(repository, hub).apply {
            projectId = this@SceneToolsTest.projectId
            podIndex = 1
        }

        // Only scene 1 is mirrored, so clip 0 stays unflipped both in storage and in the engine.
        flip.applyPodFlip(isFlipH = true, isFlipV = false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf(false, true), repository.getProjectPods(projectId).map { it.flipHorizontal })
        assertEquals(listOf(false, true), listOf(clip(0).mMirrorH, clip(1).mMirrorH))

        flip.flipVertical = true
        // applyAllFlip takes flipVertical from the view model and sets it on every scene, so both
        // scenes end up vertically flipped.
        flip.applyAllFlip(projectId)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf(true, true), repository.getProjectPods(projectId).map { it.flipVertical })
        assertEquals(listOf(true, true), listOf(clip(0).mMirrorV, clip(1).mMirrorV))
    }

    @Test
    fun filterIsStoredOnTheSceneAndHandedToTheEngine() {
        val filter = FilterEditorViewModel(repository, hub).apply {
            sourcePath = projectId
            selectedIndex = 0
        }

        runBlocking { filter.applyPodFilter(repository.getProjectPods(projectId)[0], Filter.BW) }

        assertEquals(Filter.BW, repository.getProjectPods(projectId)[0].filter)
        // The engine receives both the filter's string and its id.
        assertEquals(Filter.BW.filterString to Filter.BW.id, clip(0).mFilter to clip(0).mFilterIndex)
    }

    @Test
    fun backgroundColourGoesToTheEngineAndABlurThenReplacesIt() {
        val background = BackgroundEditorViewModel(repository, hub).also {
            it.projectId = projectId
            it.podIndex = 1
        }

        // As ARGB, 0x80FF0000 has alpha 0x80 = 128, red 255, green 0 and blue 0. toInt() turns it
        // negative because the top bit is set.
        background.applyPodBgColor(0x80FF0000.toInt())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(0x80FF0000.toInt(), repository.getProjectPods(projectId)[1].bgColor)
        assertEquals(listOf(255, 0, 0, 128), clip(1).run { listOf(mBgr, mBgg, mBgb, mBga) })

        // Applying a blur of 1.5 also clears the stored colour to null.
        background.applyPodBgBlur(1.5f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val pod = repository.getProjectPods(projectId)[1]
        assertEquals(null to 1.5f, pod.bgColor to pod.bgBlur)
    }
}
