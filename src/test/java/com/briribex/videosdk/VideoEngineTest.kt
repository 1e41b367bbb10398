/*
 * Exercises ProjectDataManager and VideoPrieviewView, the video engine's Java side, after
 * LibraryInitializer has run as the app runs it. loadProject builds the same two-clip project for
 * each test: a picture and a video, with durations, speed nodes, a filter, a mirror and a trim set
 * on the video. The tests then read the project back, step undo and redo over a trim, duplicate a
 * clip, and drive the preview through its play and pause states. Totals come back in milliseconds,
 * while durations and trims are given in seconds.
 */
package com.briribex.videosdk

import android.os.Handler
import android.os.Looper
import com.briribex.videosdk.edit.manager.AVSpeedNode
import com.briribex.videosdk.edit.manager.KMVideoSource
import com.briribex.videosdk.edit.manager.KText
import com.briribex.videosdk.edit.manager.Sticker
import com.briribex.videosdk.edit.nativePort.ProjectDataManager
import com.briribex.videosdk.edit.view.VideoPrieviewView
import initializer.LibraryInitializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The engine's Java side as the app drives it, through the stand-in for libVideoSdk.
 */
@RunWith(RobolectricTestRunner::class)
class VideoEngineTest {

    @Before
    fun startLikeTheApp() {
        // Runs before every test, so the engine is set up as at app start.
        LibraryInitializer.initialize(RuntimeEnvironment.getApplication())
    }

    /**
     * A speed node at the given location with isReverse off; the tests use speed 2 at locations 0
     * and 10.
     */
    private fun node(location: Float, speed: Float) = AVSpeedNode().apply {
        this.location = location
        this.speed = speed
        isReverse = false
    }

    /** Two pods as WovProjectRepository.loadProject hands them over: a picture of 3 s, a video at 2x. */
    private fun loadProject() {
        // Each test calls this first, so every test works on a project named project.
        ProjectDataManager.createProject("project")
        ProjectDataManager.configOutputFormat("H264", 720, 1280, 8000, 30, "AAC", 44100, "Stereo", 64)
        listOf("/media/a.png", "/media/b.mp4").forEachIndexed { index, path ->
            ProjectDataManager.addKMSource("/media/blank.png")
            // Each source is added under one path, then given its real path by index: 0 the
            // picture, 1 the video.
            ProjectDataManager.editKMSourcePath(index, path)
        }
        ProjectDataManager.setSourceDuration(0, 3f)
        // The picture lasts 3 s; the video is given 0 here.
        ProjectDataManager.setSourceDuration(1, 0f)
        // Speed 2 at both nodes, so the video plays at 2x throughout.
        ProjectDataManager.setSpeedNodes(1, arrayListOf(node(0f, 2f), node(10f, 2f)))
        ProjectDataManager.setFilter(1, "sepia", 1f, 4)
        ProjectDataManager.setMirror(1, true, false)
        // Trims the video to the span from 2 s to 10 s, 8 s of source.
        ProjectDataManager.trimMSource(1, 2f, 10f, 0)
    }

    /**
     * Every clip is read as a KMVideoSource, the picture included.
     */
    private fun clips() = ProjectDataManager.getKMProject().assetclips.map { it as KMVideoSource }

    @Test
    fun loadedProjectReadsBackSourcesTrimsAndTotalTime() {
        loadProject()
        val text = KText(0, 0, 20, 0)
        val sticker = Sticker(1)
        ProjectDataManager.addKText(text)
        ProjectDataManager.addSticker(sticker)

        assertEquals(listOf("/media/a.png", "/media/b.mp4"), clips().map { it.mPath })
        assertEquals(2f, clips()[1].mTrimStart)
        assertEquals(10f, clips()[1].mTrimEnd)
        // 3 s picture + 8 s of video at 2x
        assertEquals(7000.0, ProjectDataManager.getVideoTotalTime(), 0.001)
        // The 8 trimmed seconds at 2x give the video 4 s.
        assertEquals(4f, ProjectDataManager.getIndexDuration(1))
        // notes are found by id, as WovProjectRepository.getNoteIndex does
        assertEquals(1, ProjectDataManager.getInddexByNote(sticker))
        // Deleting at the index found for the text leaves only the sticker.
        ProjectDataManager.deleteNote(ProjectDataManager.getInddexByNote(text))
        assertEquals(listOf<Any>(sticker), ProjectDataManager.getKMProject().annotations)
    }

    @Test
    fun undoAndRedoStepOverATrim() {
        loadProject()
        // A trim from 0 s gives 10 s of source at 2x, 5 s, so the total is 3 + 5 = 8 s.
        ProjectDataManager.trimMSource(1, 0f, 10f, 0)
        assertEquals(8000.0, ProjectDataManager.getVideoTotalTime(), 0.001)

        // Undo brings back the 2 s trim start and the 7 s total.
        ProjectDataManager.undo()
        assertEquals(2f, clips()[1].mTrimStart)
        assertEquals(7000.0, ProjectDataManager.getVideoTotalTime(), 0.001)

        // Redo applies the trim from 0 s again.
        ProjectDataManager.redo()
        assertEquals(0f, clips()[1].mTrimStart)
        assertEquals(8000.0, ProjectDataManager.getVideoTotalTime(), 0.001)
    }

    @Test
    fun duplicatedSceneKeepsItsSettings() {
        loadProject()
        // The copy is appended as index 2.
        ProjectDataManager.copyKMSource(1)

        val copy = clips()[2]
        assertEquals("/media/b.mp4", copy.mPath)
        assertEquals("sepia", copy.mFilter)
        assertEquals(4, copy.mFilterIndex)
        assertTrue(copy.mMirrorH)
        assertEquals(listOf(2f, 2f), copy.mNodes.map { it.speed })
        // 3 s picture + 4 s video + the copy's 4 s = 11 s.
        assertEquals(11000.0, ProjectDataManager.getVideoTotalTime(), 0.001)
    }

    @Test
    fun previewPlaysOnceItsSurfaceIsReadyAndPauses() {
        val view = VideoPrieviewView(RuntimeEnvironment.getApplication())
        val played = mutableListOf<Boolean>()
        val after = object : VideoPrieviewView.AfterInterface {
            override fun onAfterPlay(bRes: Boolean): Int = 0.also { played += bRes }
            override fun onAfterSeek(bRes: Boolean): Int = 0
        }
        val handler = Handler(Looper.getMainLooper())

        // The surface is not prepared yet, so play reports false to the callback.
        view.play(true, handler, after)
        assertEquals(listOf(false), played)

        // surfaceChanged at 720 by 1280 marks the surface prepared.
        view.surfaceChanged(view.holder, 0, 720, 1280)
        assertEquals(VideoPrieviewView.SURFACE_PREPARED, view.surfaceState)
        view.play(true, handler, after)
        // onAfterPlay with true arrives through the handler, only after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(false, true), played)
        assertEquals(VideoPrieviewView.PLAY, view.playState)

        // From PLAY, playPause moves the view to PAUSE.
        view.playPause()
        assertEquals(VideoPrieviewView.PAUSE, view.playState)
    }
}
