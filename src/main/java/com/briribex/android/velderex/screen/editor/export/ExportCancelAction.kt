/*
 * Cancels an export by calling ProjectDataManager.exitSave() first and then cancelling the view
 * model's export job.
 */
package com.briribex.android.velderex.screen.editor.export

import app.export.ExportStateObserver
import com.briribex.videosdk.edit.nativePort.ProjectDataManager
import java.util.concurrent.CancellationException

internal class ExportCancelAction(
  private val observer: ExportStateObserver,
) : () -> Unit {
  override fun invoke() {
    val viewModel = observer.fragment.viewModel

    ProjectDataManager.exitSave()
    // If no export job exists, only exitSave runs.
    viewModel.exportJob?.cancel(CancellationException("User Cancel"))
  }
}
