/*
 * Runs one export from start to hand-off. It announces the start, clears any earlier output in the
 * project's cache, records the destination in exportFile, resolves fps and resolution from the
 * model's indexes, prepares the SDK with prepareExport, logs both settings, and then starts the
 * SDK save. Any exception thrown here ends the export job with an error.
 */
package com.briribex.android.velderex.screen.editor.export

import android.os.Bundle
import analytics2.EventBroadcaster
import app.dialog.AppHelper
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.model.project.WovProject
import com.briribex.android.velderex.screen.editor.export.ExportProjectVideoViewModel.ViewEvent
import com.briribex.videosdk.edit.nativePort.ProjectDataManager

class ExportVideoTask(
    private val model: ExportProjectVideoViewModel,
    private val project: WovProject
) {

    suspend fun run() {
        model.eventManager.post(ViewEvent.ExportStarted)

        // 先刪除已存在的檔案
        val destFile = AppHelper.helper.getCacheFile(model.projectId, "export_${model.projectName}.mp4")
        // Removes a previous export with the same name, so the SDK writes a new file.
        if (destFile.exists()) {
            destFile.delete()
        }
        // Set before rendering, so a save or upload that follows uses this path.
        model.exportFile = destFile

        // For example, if frameRates has two entries and fpsIndex is 2, getOrNull returns null and
        // the last rate is used.
        val fps = Config.frameRates.getOrNull(model.fpsIndex)
            ?: Config.frameRates.last()

        val resItem = Config.resolutionPresets.getOrNull(model.resolutionIndex)
            ?: Config.resolutionPresets.last()

        model.prepareExport(project, resItem, fps)

        var bundle = Bundle()
        bundle.putInt("resolution", resItem.resolution)
        EventBroadcaster.instance.dispatchEvent(
            "ExptSet_Set_Resolution",
            bundle
        )

        bundle = Bundle()
        bundle.putInt("FPS", fps)
        EventBroadcaster.instance.dispatchEvent(
            "ExptSet_Set_FPS",
            bundle
        )

        // The SDK renders to the path that was just stored. The job completes when this call
        // returns.
        ProjectDataManager.save(model.exportFile?.absolutePath)
    }
}
