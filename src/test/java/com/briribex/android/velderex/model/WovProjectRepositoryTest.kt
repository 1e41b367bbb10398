/*
 * Exercises WovProjectRepository against ProjectDatabase and the folders under Config.projectsDir.
 * It covers creating, naming, duplicating, renaming and deleting projects, saving pods, loading a
 * project into ProjectDataManager's current project, and removing text layers. Each test starts
 * Koin and builds an EventBroadcaster with an empty list before opening the database and making
 * the repository. The database is closed before Koin is stopped.
 */
package com.briribex.android.velderex.model

import analytics2.EventBroadcaster
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.model.project.ProjectDatabase
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.model.project.ProjectText
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.model.projectenum.Filter
import com.briribex.android.velderex.model.projectenum.Transition
import com.briribex.videosdk.edit.manager.KMVideoSource
import com.briribex.videosdk.edit.nativePort.ProjectDataManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * The repository on Room's real SQLite database (the app's own file) and the project folders.
 */
@RunWith(RobolectricTestRunner::class)
class WovProjectRepositoryTest {
    private lateinit var database: ProjectDatabase
    private lateinit var repository: WovProjectRepository

    @Before
    fun open() {
        val app = RuntimeEnvironment.getApplication()
        startKoin { androidContext(app) }
        EventBroadcaster(emptyList())
        database = ProjectDatabase.create(app)
        repository = WovProjectRepository(app, database.projectDao())
    }

    @After
    fun close() {
        database.close()
        stopKoin()
    }

    /**
     * Returns new lists on each call, so no two projects share pod objects. The first pod's filter
     * is left at its default, which reads back as Filter.NONE.
     */
    private fun pods() = arrayListOf(ProjectPod("Intro", "the harbour", ""), ProjectPod("Outro", "", "", filter = Filter.BW))

    @Test
    fun projectWithTwoPodsIsStoredDuplicatedRenamedAndDeleted() {
        // The returned id names both the stored project and its folder under projectsDir.
        val id = repository.createProject(pods())

        val stored = repository.getProject(id)!!
        assertEquals("Untitled project", stored.name)
        assertEquals(listOf("Intro" to Filter.NONE, "Outro" to Filter.BW), stored.podList.map { it.title to it.filter })
        val folder = File(Config.projectsDir, id)
        assertTrue(folder.isDirectory)
        // This file exists only to show that duplicating copies the folder's contents.
        File(folder, "clip.png").writeText("picture")
        // A second new project takes the next free name.
        assertEquals("Untitled project_1", repository.getProject(repository.createProject(arrayListOf()))!!.name)

        // duplicateProject returns no id, so the copy is found as the one folder name that is new
        // afterwards. single() fails if none or several appear.
        val before = Config.projectsDir.list()!!.toSet()
        repository.duplicateProject(id)
        val copyId = (Config.projectsDir.list()!!.toSet() - before).single()
        val copy = repository.getProject(copyId)!!
        // The copy takes the source's name with _copy appended, not the next numbered free name.
        assertEquals("Untitled project_copy", copy.name)
        assertEquals(stored.podList, copy.podList)
        assertEquals("picture", File(Config.projectsDir, "$copyId/clip.png").readText())

        assertFalse(repository.isNameTaken("Trip"))
        copy.name = "Trip"
        // After this rename isNameTaken turns true, while the source project keeps its own name.
        repository.updateProjectWithTimestamp(copy)
        assertEquals("Trip", repository.getProject(copyId)!!.name)
        assertTrue(repository.isNameTaken("Trip"))
        assertEquals("Untitled project", repository.getProject(id)!!.name)

        // Deleting removes both the stored row and the project's folder.
        repository.deleteProject(copyId)
        assertNull(repository.getProject(copyId))
        assertFalse(File(Config.projectsDir, copyId).exists())
        // Two projects remain: the first one and the empty one made for the name check.
        assertEquals(2, repository.getProjectCount())
    }

    @Test
    fun loadedProjectHandsItsPodsToTheEngineInOrder() {
        val id = repository.createProject(arrayListOf(
            ProjectPod("Intro", "", "", endTrans = Transition.SPIN), ProjectPod("Outro", "", "", filter = Filter.BW)
        ))
        // Saving the pods moves an end transition to the start of the next pod.
        repository.updateProjectPods(id, repository.getProjectPods(id))
        // The first pod had SPIN as its end transition. After saving, it has NONE at both ends and
        // the second pod starts with SPIN.
        assertEquals(listOf(Transition.NONE to Transition.NONE, Transition.SPIN to Transition.NONE),
            repository.getProjectPods(id).map { it.startTrans to it.endTrans })

        // loadProject fills ProjectDataManager's current project, which the test reads back
        // through getKMProject.
        repository.loadProject(id)

        val sources = ProjectDataManager.getKMProject().assetclips.map { it as KMVideoSource }
        // Neither pod names an image, so each clip's path is Config.blankBgFile, and that file
        // exists on disk after loading.
        assertEquals(List(2) { Config.blankBgFile.absolutePath }, sources.map { it.mPath })
        assertTrue(Config.blankBgFile.isFile)
        // Filters reach the clips in pod order. orEmpty turns a clip's null filter into an empty
        // string before the comparison.
        assertEquals(listOf(Filter.NONE.filterString, Filter.BW.filterString), sources.map { it.mFilter.orEmpty() })
    }

    @Test
    fun deletingANoteLowersTheLayersAboveIt() {
        val id = repository.createProject(pods())
        // Loaded first, because the annotation count checked at the end is read from
        // ProjectDataManager's current project.
        repository.loadProject(id)
        listOf("a", "b", "c").forEachIndexed { layer, textId ->
            repository.insertText(id, ProjectText(id = textId, contentText = textId, width = 100, height = 40, layer = layer))
        }

        repository.deleteText(id, "b")

        // Texts a, b and c start on layers 0, 1 and 2. Removing b moves c from 2 down to 1 and
        // leaves a at 0.
        assertEquals(listOf("a" to 0, "c" to 1), repository.getProject(id)!!.textList.map { it.id to it.layer })
        assertEquals(2, ProjectDataManager.getKMProject().annotations.size)
    }
}
