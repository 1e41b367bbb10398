/*
 * Round-trips a project through the sync format. prepareSyncData writes files into the project's
 * folder under Config.projectsDir and returns the names of the files to send.
 * PlistToProjectConverter then reads that folder back into a project. The assertions compare the
 * fields that survive the trip rather than whole objects.
 */
package com.briribex.android.velderex.model

import android.graphics.Color
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.model.project.PlistToProjectConverter
import com.briribex.android.velderex.model.project.ProjectAudio
import com.briribex.android.velderex.model.project.ProjectComment
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.model.project.ProjectText
import com.briribex.android.velderex.model.project.WovProject
import com.briribex.android.velderex.model.projectenum.AnimInOut
import com.briribex.android.velderex.model.projectenum.Filter
import com.briribex.android.velderex.model.projectenum.Transition
import org.junit.After
import org.junit.Assert.assertEquals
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
 * A project sent to the cloud is the data.plist that prepareSyncData writes; another device reads
 * it back with PlistToProjectConverter.
 */
@RunWith(RobolectricTestRunner::class)
class ProjectSyncDataTest {
    @Before
    fun start() {
        // Koin gets only the application context and is stopped after each test, so the next test
        // can start it again.
        startKoin { androidContext(RuntimeEnvironment.getApplication()) }
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun projectWrittenForSyncReadsBackThroughThePlistConverter() {
        val project = WovProject(
            name = "Trip", createDate = 1_000L, coverImgName = "cover.png", ratio = 16f / 9f,
            podList = arrayListOf(
                ProjectPod("Opening", "the harbour", "harbour.png", filter = Filter.BW, endTrans = Transition.SPIN),
                ProjectPod("Ending", "", "", imageDuration = 2f, bgColor = Color.RED)
            ),
            textList = arrayListOf(ProjectText(contentText = "Hello", width = 200, height = 80, inAnim = AnimInOut.FADE)),
            audioList = arrayListOf(ProjectAudio(type = 1, sourcePath = "song.m4a", startTime = 1f, audioLength = 30f, fadeIn = true)),
            commentList = arrayListOf(ProjectComment(2.5f, "", "Ann", "u1", "Nice cut"))
        )
        // Only the folder is created; harbour.png and song.m4a never exist on disk, yet they
        // appear in the returned list. So the list is built from the project's fields, not from
        // the folder's contents.
        val folder = File(Config.projectsDir, project.id).apply { mkdirs() }

        val synced = project.prepareSyncData()

        // Order matters: the audio source comes first, then harbour.png three times, then
        // data.plist last. Duplicates are kept, and the second pod's empty names and cover.png add
        // no entry.
        assertEquals(listOf("song.m4a", "harbour.png", "harbour.png", "harbour.png", "data.plist"), synced)
        // CloudSyncData.xml names data.plist by a FilePath element relative to the project folder.
        assertTrue(File(folder, "CloudSyncData.xml").readText().contains("<FilePath>data.plist</FilePath>"))
        // The !! fails the test at once if the converter gives no project for this folder and id.
        val read = PlistToProjectConverter().convert(folder.path, project.id)!!
        assertEquals("Trip", read.name)
        assertEquals(project.ratio, read.ratio, 0.0001f)
        // Pods are compared in order by title, filter and end transition, so a dropped or
        // reordered pod fails here.
        assertEquals(project.podList.map { Triple(it.title, it.filter, it.endTrans) }, read.podList.map { Triple(it.title, it.filter, it.endTrans) })
        assertEquals(Color.RED, read.podList[1].bgColor)
        // imageDuration 2 comes back as duration() 2, compared with no tolerance.
        assertEquals(2f, read.podList[1].duration(), 0f)
        assertEquals(listOf("Hello" to AnimInOut.FADE), read.textList.map { it.contentText to it.inAnim })
        // The audio's audioLength of 30 is read back as its trimEnd, and fadeIn stays true.
        assertEquals(listOf(true to 30f), read.audioList.map { it.fadeIn to it.trimEnd })
        // Comments are compared whole with equals, including the empty second field.
        assertEquals(project.commentList, read.commentList)
    }
}
