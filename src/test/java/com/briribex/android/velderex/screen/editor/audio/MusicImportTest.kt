/*
 * Checks music import against a fake MediaStore. A content provider under the media authority
 * answers every query with one 185 s song, and the test registers that song's bytes on the
 * resolver under its content URI. The view model lists the device audio, then inserts the picked
 * entry into a freshly created project, and its finish event marks the end. The stored audio's
 * timing and its copied file under the project folder are checked against the video length and
 * playhead passed in. Each test gets its own Koin context and project database, and both are torn
 * down afterwards.
 */
package com.briribex.android.velderex.screen.editor.audio

import analytics2.EventBroadcaster
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.model.project.ProjectDatabase
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.screen.editor.EditorEventHub
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Music import on a stored project: the device's audio as MediaStore lists it, the picked file
 * copied into the project and stored as its music.
 */
@RunWith(RobolectricTestRunner::class)
class MusicImportTest {
    /** The device's audio collection: one song of 185 s. */
    class DeviceAudio : ContentProvider() {
        override fun onCreate() = true
        /**
         * Ignores the URI, selection and sort: every query yields one row holding only the
         * requested columns, in projection order, and a requested column missing from the map gets
         * null.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply {
                val values = mapOf(
                    MediaStore.Audio.Media._ID to 7L, MediaStore.Audio.Media.DISPLAY_NAME to "Harbour Song.mp3",
                    MediaStore.Audio.Media.DATE_ADDED to 1_600_000_000L, MediaStore.Audio.Media.ALBUM_ID to 3L,
                    MediaStore.Audio.Media.DURATION to 185_000L
                )
                addRow(projection!!.map { values[it] })
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    private lateinit var database: ProjectDatabase
    private lateinit var repository: WovProjectRepository

    @Before
    fun open() {
        val app = RuntimeEnvironment.getApplication()
        // Koin is started for each test and stopped in close, since a second start without a stop
        // would fail.
        startKoin { androidContext(app) }
        EventBroadcaster(emptyList())
        database = ProjectDatabase.create(app)
        repository = WovProjectRepository(app, database.projectDao())
        Robolectric.setupContentProvider(DeviceAudio::class.java, MediaStore.AUTHORITY)
    }

    @After
    fun close() {
        database.close()
        stopKoin()
    }

    /**
     * Polls for up to 200 rounds. Each round advances the main looper by 100 ms, so results posted
     * back from background work are delivered, then sleeps 10 ms of real time to let that work
     * progress. It throws an AssertionError if done never holds.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun pickedSongIsCopiedIntoTheProjectAndBecomesItsMusicAtThePlayhead() {
        val app = RuntimeEnvironment.getApplication()
        val projectId = repository.createProject(arrayListOf(ProjectPod("Intro", "", "")))
        val viewModel = MusicImportViewModel(repository, app, EditorEventHub())
        val song = byteArrayOf(73, 68, 51, 4, 0, 1, 2, 3)
        val songUri = Uri.parse("content://media/external/audio/media/7")
        // The copy reads the song through this URI, which ends in the provider row's _ID of 7, and
        // the bytes are compared one for one after the import.
        shadowOf(app.contentResolver).registerInputStream(songUri, ByteArrayInputStream(song))

        viewModel.loadMusics()
        waitFor { viewModel.musicsLiveData.value != null }
        val picked = viewModel.musics.single()
        assertEquals("Harbour Song.mp3", picked.displayName)
        assertEquals(songUri, picked.contentUri)

        // 30 s of video with the playhead at 4 s: the 185 s song is cut to the 26 s left.
        viewModel.insertMusic(picked, projectId, 30f, 4f)
        waitFor { viewModel.eventManager.eventLiveData.value == MusicImportViewModel.UiEvent.Finish }

        val audio = repository.getProject(projectId)!!.audioList.single()
        assertEquals(0, audio.type)
        assertEquals(4f, audio.startTime)
        assertEquals(26f, audio.audioLength)
        assertEquals(26f, audio.trimEnd)
        // The source path is relative to the project's folder and keeps the picked file's
        // extension.
        assertEquals("mp3", File(audio.sourcePath).extension)
        assertArrayEquals(song, File(Config.projectsDir, "$projectId/${audio.sourcePath}").readBytes())
    }
}
