/*
 * Runs when the export job completes, fails or is cancelled: it resets progress to 0 and restores
 * the SDK project to preview scale through applyProjectToSdk, then posts either the failure event
 * sequence or the success events. Each path runs in a new IO coroutine on the model's scope.
 */
package com.briribex.android.velderex.screen.editor.export

import analytics2.EventBroadcaster
import androidx.lifecycle.viewModelScope
import com.briribex.android.velderex.model.project.WovProject
import com.briribex.android.velderex.screen.editor.export.ExportProjectVideoViewModel.ViewEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class ExportFailureHandler(
    private val model: ExportProjectVideoViewModel,
    private val project: WovProject
) : (Throwable?) -> Unit {

    override fun invoke(e: Throwable?) {
        // Restore sdk pod, sticker, text scale
        model.viewModelScope.launch(Dispatchers.IO) {
            model.progressLiveData.postValue(0)

            // An error, a cancellation, or a normal completion while exportAllowed is false all
            // take this failure path.
            if (!model.exportAllowed || e != null) {
                model.eventManager.post(ViewEvent.ExportDone)

                // Cancellation still restores the project, but it is not logged as a failed
                // export.
                if (e !is CancellationException) {
                    // Failed
                    EventBroadcaster.instance.dispatchEvent("ExptSet_Fail_Video", null)
                }

                model.eventManager.post(ViewEvent.Loading)

                // 還原 pod / sticker / text 大小
                model.applyProjectToSdk(project)

                // LoadFinished then Ready return the screen to its ready state.
                model.eventManager.post(ViewEvent.LoadFinished)
                model.eventManager.post(ViewEvent.Ready)

                return@launch
            }

            // 被允許的匯出
            model.applyProjectToSdk(project)

            // Count the exported video
            model.prefRepo.addExportVideoCount()

            // Only this path increments the stored export count.
            model.eventManager.post(ViewEvent.ExportDone)
            model.eventManager.post(ViewEvent.ExportSucceeded)
        }
        // This runs right away, before the launched coroutine, so exportJob is already null while
        // the restore is still running.
        model.exportJob = null
    }
}
