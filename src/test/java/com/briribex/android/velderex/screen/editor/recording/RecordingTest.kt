package com.briribex.android.velderex.screen.editor.recording

import analytics2.EventBroadcaster
import android.media.MediaMetadataRetriever
import app.dialog.AppHelper
import app.recording.observers.RecordViewModel
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.repoModule
import com.briribex.android.velderex.wovModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

/** A voice take in the project folder becomes a recording layer where the take started. */
@RunWith(RobolectricTestRunner::class)
class RecordingTest {
    private lateinit var koin: Koin

    @Before
    fun open() {
        koin = startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(listOf(wovModule, repoModule))
        }.koin
        koin.get<EventBroadcaster>()
    }

    @After
    fun close() {
        stopKoin()
    }

    @Test
    fun aTakeIsInsertedAsARecordingLayerCutAtTheEndOfTheVideo() {
        val repository = koin.get<WovProjectRepository>()
        val id = repository.createProject(arrayListOf(ProjectPod("Intro", "", "")))
        val take = AppHelper.getCacheFile(id, "take.mp4").apply { parentFile?.mkdirs(); writeText("voice") }
        // The device's recorder wrote 6 s; the video ends 4 s after the take's start.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(take.absolutePath), MediaMetadataRetriever.METADATA_KEY_DURATION, "6000")
        val record = koin.get<RecordViewModel>().apply {
            outputFile = take
            recordStart = 6f
        }

        record.insertRecording(id, 10f, record.recordStart)

        val audio = repository.getProject(id)!!.audioList.single()
        assertEquals(listOf(1f, 6f, 4f), listOf(audio.type.toFloat(), audio.startTime, audio.audioLength))
        assertEquals("take.mp4", audio.sourcePath)
        assertNull(record.outputFile)
        assertEquals(RecordViewModel.RecordEvent.LayerModeEvent, record.eventBus.liveData.value)
    }
}
