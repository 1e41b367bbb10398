package com.briribex.android.velderex.screen.editor

import app.dialog.AppHelper

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.delay

// Copies the content file into this project's directory and sets it as the pod's content.
internal suspend fun ProjectSharedViewModel.setPodContentAbsPath(path: String) {

    // inform user that the processing has started
    eventChannel.post(
        ProjectSharedViewModel.EditorEvent.ProcessingEvent
    )

    loadingController.show()

    // The millisecond timestamp gives each copy its own name while keeping the source extension,
    // e.g. clip.mp4 becomes <millis>.mp4.
    val contentName = "${System.currentTimeMillis()}.${File(path).extension}"
    val contentFile = AppHelper.helper.getCacheFile(projectId, contentName)

    // copy the file from the source to the project directory
    val contentAbsPath = File(path)
    try {
        FileInputStream(contentAbsPath).use { input ->
            FileOutputStream(contentFile).use { output -> input.copyTo(output) }
        }
    } catch (e: Exception) {
        // As in setPodContentUri, a failed copy leaves the pod as it was and ends the processing.
        e.printStackTrace()
        loadingController.hide()
        eventChannel.post(ProjectSharedViewModel.EditorEvent.DoneEvent)
        return
    }

    // This passes only the generated name, not the copied file's absolute path.
    setPodContent(contentName)

    // The loader is hidden before the 600 ms pause, so DoneEvent is sent afterwards.
    loadingController.hide()

    // inform user that the processing has ended
    delay(600L)
    eventChannel.post(ProjectSharedViewModel.EditorEvent.DoneEvent)
}
