package com.briribex.android.velderex.start

import app.velderex.comment.CommentContentViewModel
import app.velderex.comment.CommentItemViewModel
import android.net.Uri
import com.briribex.android.velderex.repoModule
import com.briribex.android.velderex.screen.editor.imagecrop.ImageCropViewModel
import com.briribex.android.velderex.screen.editor.export.ExportProjectOutlineViewModel
import com.briribex.android.velderex.screen.editor.export.ExportProjectVideoViewModel
import com.briribex.android.velderex.screen.editor.localimport.LocalImportViewModel
import com.briribex.android.velderex.wovModule
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import projectlist.ui.ProjectListViewModel
import projectlist.ui.ProjectMoreViewModel

/**
 * The Koin modules the app starts with (WovApplication): every definition builds, so each
 * constructor gets what its class takes.
 */
@RunWith(RobolectricTestRunner::class)
class AppModulesTest {

    @After
    fun stop() {
        stopKoin()
    }

    @Test
    fun everyDefinitionOfTheAppsModulesIsBuilt() {
        val koin = KoinContextHandler.get()
        val parameters = mapOf(
            ProjectListViewModel::class to parametersOf(1),
            ProjectMoreViewModel::class to parametersOf("a-project"),
            LocalImportViewModel::class to parametersOf(listOf("All")),
            CommentContentViewModel::class to parametersOf(0),
            CommentItemViewModel::class to parametersOf("a-project", 0),
            ImageCropViewModel::class to parametersOf(Uri.EMPTY),
            ExportProjectVideoViewModel::class to parametersOf("a-project", "a-name"),
            ExportProjectOutlineViewModel::class to parametersOf("a-project"),
        )
        val definitions = listOf(wovModule, repoModule).flatMap { it.rootScope.definitions }
        for (definition in definitions) {
            val type = definition.primaryType
            val instance: Any = koin.get(type, definition.qualifier) { parameters[type] ?: parametersOf() }
            assertTrue("$type", type.isInstance(instance))
        }
    }
}
