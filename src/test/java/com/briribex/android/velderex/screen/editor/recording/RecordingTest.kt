/*
 * Drives the voice recording tool on Robolectric's main looper. The first press on record starts a
 * take after a countdown, the second press stops it, and done inserts the take into the project as
 * a layer. The Koin container comes from the AppModules rule. EditorGraphHost shows the tool
 * together with the editor's shared view model. The take's length comes from metadata registered
 * for its path with ShadowMediaMetadataRetriever.
 */
package com.briribex.android.velderex.screen.editor.recording

import com.briribex.android.velderex.AppModules
import android.Manifest
import android.media.MediaMetadataRetriever
import android.os.Looper
import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.screen.editor.EditorGraphHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** The voice recording tool under the editor's graph: a take becomes a recording layer. */
@RunWith(RobolectricTestRunner::class)
class RecordingTest {
    @get:Rule
    val app = AppModules()
    /**
     * A getter, so the rule's container is read only after the rule has started it.
     */
    private val koin get() = app.koin

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun aTakeIsRecordedIntoTheProjectAndInsertedAsARecordingLayerAtItsStart() {
        val repository = koin.get<WovProjectRepository>()
        val id = repository.createProject(arrayListOf(ProjectPod("Intro", "", "")))
        WovProjectRepository.setCurrentEditingProjectID(id)
        // Granted before the tool is shown so that its recording permission is already in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val host = EditorGraphHost()
        // The shared view model is refreshed after the project is created and marked current, and
        // before the tool is shown.
        host.sharedViewModel.refreshProject()
        val tool = host.show(RecordFragment())
        idle(1)

        val record = tool.binding!!.recordEditorIvRecord
        record.performClick()
        // The recorder starts after the 3 s countdown.
        idle(4)
        val take = tool.recordViewModel.outputFile!!
        assertTrue(tool.recordViewModel.isRecording)
        // Takes are written into the folder named after the project id.
        assertEquals("$id", take.parentFile!!.name)
        // What the device's recorder wrote: 2.5 s.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(take.absolutePath), MediaMetadataRetriever.METADATA_KEY_DURATION, "2500")
        record.performClick()
        idle(1)
        tool.binding!!.recordEditorIvDone.performClick()
        idle(1)

        val audio = repository.getProject(id)!!.audioList.single()
        // The length 2.5 is the registered "2500" ms. The recording starts at 0, and its type
        // converts to 1.
        assertEquals(listOf(1f, 0f, 2.5f), listOf(audio.type.toFloat(), audio.startTime, audio.audioLength))
        assertEquals(take.name, audio.sourcePath)
        assertEquals(EditMode.LAYER, host.sharedViewModel.editMode)
    }
}
