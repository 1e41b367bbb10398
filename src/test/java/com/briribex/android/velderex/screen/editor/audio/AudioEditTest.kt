/*
 * Drives the music layer's audio edit tool end to end. A project with one 20 s song is stored and
 * made the current editing project, and the shared editor view model reloads it. The layer panel
 * and the tool are shown in the editor graph host, and the layer's edit switches the mode. The
 * test toggles both fades, sets two fractions on the tool's audio view model and presses done. It
 * then reads the stored audio back from the repository.
 */
package com.briribex.android.velderex.screen.editor.audio

import com.briribex.android.velderex.AppModules
import android.os.Looper
import com.briribex.android.velderex.screen.editor.layer.LayerEditorFragment
import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode
import com.briribex.android.velderex.model.project.ProjectAudio
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.screen.editor.EditorGraphHost
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The audio edit tool on a project's music layer, under the editor's graph and the app's modules. */
@RunWith(RobolectricTestRunner::class)
class AudioEditTest {
    @get:Rule
    val app = AppModules()
    private val repository get() = app.repository

    /**
     * Advances the main looper by 2 s, so posted work and fragment transactions run before the
     * next step.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    @Test
    fun trimAndFadesSetOnAMusicLayerAreStoredOnDone() {
        val id = repository.createProject(arrayListOf(ProjectPod("Intro", "", "")))
        WovProjectRepository.setCurrentEditingProjectID(id)
        repository.insertAudio(id, ProjectAudio(type = 0, sourcePath = "song.mp3", startTime = 0f, audioLength = 20f), "song.mp3")
        val host = EditorGraphHost()
        val editor = host.sharedViewModel
        editor.refreshProject()
        val layers = host.show(LayerEditorFragment())
        val tool = host.show(BraveVelFragment())
        idle()

        // The layers panel: a tap on the music layer selects it, then its Edit opens the tool.
        host.editFirstLayer(layers)
        assertEquals(EditMode.LAYER_AUDIO_EDIT, editor.editMode)
        val binding = tool.binding!!
        binding.braveVelTvFadeIn.performClick()
        binding.braveVelTvFadeOut.performClick()
        // The handles dragged to 10 % and 60 % of the song.
        tool.audioViewModel.endPercent = 0.1f
        // With the 20 s song, the expected stored trim is 0.1 × 20 = 2 s and 0.6 × 20 = 12 s.
        tool.audioViewModel.speed = 0.6f
        binding.braveVelIvDone.performClick()
        idle()

        val stored = repository.getProject(id)!!.audioList.single()
        assertEquals(2f to 12f, stored.trimStart to stored.trimEnd)
        assertEquals(true to true, stored.fadeIn to stored.fadeOut)
        assertEquals(EditMode.LAYER, editor.editMode)
    }
}
