/*
 * Cancels the view model's YouTube job, if one exists, with a CancellationException.
 */
package com.briribex.android.velderex.screen.editor.export

import app.export.ExportStateObserver
import java.util.concurrent.CancellationException

internal class YoutubeCancelAction(
  private val observer: ExportStateObserver,
) : () -> Unit {
  override fun invoke() {
    val viewModel = observer.fragment.viewModel

    // A null youtubeJob makes this call a no-op.
    viewModel.youtubeJob?.let {
      val cause = CancellationException("UserCancel")
      cause.initCause(null)
      it.cancel(cause)
    }
  }
}
