/*
 * Drives the editor's shared view model directly, with no screen, and checks what each scene job
 * leaves in three places: the stored project, the view model's pod list and the engine's project.
 * Each test goes through openEditor first, which stores a project, marks it as the one being
 * edited, builds the view model in this class's own store and loads it into the engine. After
 * every call the main looper is advanced, so the view model's coroutines and the repository's
 * writes finish before the asserts read them.
 */
package com.briribex.android.velderex.screen.editor

import com.briribex.android.velderex.AppModules
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewModelScope
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.videosdk.edit.manager.KMVideoSource
import com.briribex.videosdk.edit.nativePort.ProjectDataManager
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * The editor's scene jobs through its shared ViewModel, on the app's own Koin modules.
 */
@RunWith(RobolectricTestRunner::class)
class EditorScenesTest {
    @get:Rule
    val app = AppModules()
    private val repository get() = app.repository
    /**
     * Set only by openEditor, so every test must call openEditor before it touches the view model.
     */
    private lateinit var editor: ProjectSharedViewModel
    private val store = ViewModelStore()

    @After
    fun close() {
        // Clearing the store calls the view model's onCleared, which cancels its viewModelScope,
        // so no coroutine from one test runs on into the next.
        store.clear()
    }

    /** Opens a project of the given pods in the editor, as the editor screen does on entry. */
    private fun openEditor(vararg titles: String): String {
        // Each title becomes a pod whose other two fields are empty. The returned id is what
        // stored() and the file paths use.
        val id = repository.createProject(ArrayList(titles.map { ProjectPod(it, "", "") }))
        // Marked before the view model is created and loaded, the same order the editor screen
        // uses.
        WovProjectRepository.setCurrentEditingProjectID(id)
        // NewInstanceFactory calls the no-argument constructor. The store keeps one instance per
        // class, so getting it again within a test returns the same object.
        editor = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())[ProjectSharedViewModel::class.java]
        // loadProjectToSdkPreview is a suspend function, so it is launched in the view model's own
        // scope and only runs when idle() advances the looper.
        editor.viewModelScope.launch { editor.loadProjectToSdkPreview() }
        idle()
        return id
    }

    /** Lets the editor's coroutines (with their 600 ms pauses) and Room's updates run out. */
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    /**
     * The `!!` fails the test if the project is no longer stored.
     */
    private fun stored(id: String) = repository.getProject(id)!!.podList.map { it.title }

    /**
     * The cast fails if any engine clip is not a KMVideoSource.
     */
    private fun enginePaths() = ProjectDataManager.getKMProject().assetclips.map { (it as KMVideoSource).mPath }

    @Test
    fun addingMovingAndDeletingScenesIsStoredAndUndoRedoRestoresIt() {
        val id = openEditor("A", "B")
        assertEquals(listOf("A", "B"), editor.podList.map { it.title })

        // Trace: the focus is on A (0), so adding after gives [A, "", B] with the focus on the new
        // pod (1). Adding before it then gives [A, "", "", B].
        editor.setCurrentPodIndex(0)
        editor.addFocusPodAfter()
        idle()
        assertEquals(listOf("A", "", "B"), stored(id))
        assertEquals(1, editor.currentPodIndex)
        assertEquals(3, enginePaths().size)

        editor.addFocusPodBefore()
        idle()
        assertEquals(listOf("A", "", "", "B"), stored(id))

        // movePod is a suspend function. Moving A from index 0 to 3 gives ["", "", B, A], and the
        // focus follows A to 3.
        editor.viewModelScope.launch { editor.movePod(0, 3) }
        idle()
        assertEquals(listOf("", "", "B", "A"), stored(id))
        assertEquals(3, editor.currentPodIndex)

        editor.dealDeleteFocusPod()
        idle()
        assertEquals(listOf("", "", "B"), stored(id))
        // Deleting the last pod moves the focus to the one before it.
        assertEquals(2, editor.currentPodIndex)

        // The first undo reverts the delete and the second reverts the move. The redo that follows
        // re-applies the move, and the earlier additions are still undoable.
        editor.undo2()
        idle()
        assertEquals(listOf("", "", "B", "A"), stored(id))
        editor.undo2()
        idle()
        assertEquals(listOf("A", "", "", "B"), stored(id))
        assertEquals(listOf("A", "", "", "B"), editor.podList.map { it.title })
        editor.redo2()
        idle()
        assertEquals(listOf("", "", "B", "A"), stored(id))
        assertTrue(editor.canUndoLiveData.value!!)
    }

    @Test
    fun anImagePickedForASceneBecomesItsSource() {
        val id = openEditor("A", "B")
        // A 40×20 picture, wider than it is high, as the scale check below needs.
        val picked = File.createTempFile("picked", ".png").apply {
            outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        editor.setCurrentPodIndex(1)

        // The name is given in upper case, yet the stored path is expected to end in lower-case
        // ".png".
        editor.setPodContentUri("Holiday.PNG", Uri.fromFile(picked))
        idle()

        val pod = repository.getProject(id)!!.podList[1]
        assertTrue(pod.sourcePath.endsWith(".png"))
        // sourcePath is relative to the project's own folder under projectsDir.
        val copy = File(Config.projectsDir, "$id/${pod.sourcePath}")
        assertTrue(copy.readBytes().contentEquals(picked.readBytes()))
        assertEquals(copy.absolutePath, enginePaths()[1])
        assertEquals(pod.sourcePath, editor.editingPod!!.sourcePath)
        // The picture is fitted into the square output frame: wider than high, so full width.
        assertEquals(Config.PREVIEW_CONSTRAINT_SIZE / 40f, pod.scale)
        // Only the focused pod (1) changes; pod 0 keeps its title.
        assertEquals("A", repository.getProject(id)!!.podList[0].title)
    }
}
