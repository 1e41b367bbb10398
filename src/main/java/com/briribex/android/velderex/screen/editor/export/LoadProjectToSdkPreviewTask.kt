/*
 * Loads the stored project into the SDK for preview and posts Loading, then either LoadFinished
 * alone on failure or Loaded, LoadFinished and Ready on success. Ready is posted only after a
 * fixed 600 ms wait.
 */
package com.briribex.android.velderex.screen.editor.export

import com.briribex.android.velderex.screen.editor.export.ExportProjectVideoViewModel.ViewEvent
import kotlinx.coroutines.delay

class LoadProjectToSdkPreviewTask (
    private val model: ExportProjectVideoViewModel
) {

    suspend fun run() {
        model.eventManager.post(ViewEvent.Loading)
        // Reset first, so the flag never shows an earlier load while this one is running.
        model.isProjectLoaded = false

        // Load from file
        if (model.wovPm.loadProject(model.projectId) == null) {
            // Load failed
            model.eventManager.post(ViewEvent.LoadFinished)
        } else {
            // Load success
            model.isProjectLoaded = true
            model.eventManager.post(ViewEvent.Loaded)

            // Wait sdk ready
            delay(600)

            // The 600 ms wait above comes before this, giving the SDK time before the screen is
            // told it is ready.
            model.eventManager.post(ViewEvent.LoadFinished)
            model.eventManager.post(ViewEvent.Ready)
        }
    }
}
