/*
 * When invoked, cancels the fragment view model's current export job, if one exists, with a
 * "UserCancel" CancellationException.
 */
package com.briribex.android.velderex.screen.editor.export

import app.export.ExportOutlineStateObserver
import java.util.concurrent.CancellationException

class CancelExportAction(val observer: ExportOutlineStateObserver) : () -> Unit {
    override fun invoke() {
        observer.fragment.viewModel.exportJob?.cancel(CancellationException("UserCancel"))
    }
}
