/*
 * Turns outline-export events from the view model into UI changes. Loading shows the loading view
 * with a cancel action bound to this observer, Progress updates its page counter and Hide removes
 * it. Complete offers the output PDF to other apps through a chooser. After handling, each
 * non-null event is handed to the view model's event manager to be consumed, so it is not acted on
 * again.
 */
package app.export

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.editor.export.CancelExportAction
import com.briribex.android.velderex.screen.editor.export.ExportProjectOutlineFragment
import com.briribex.android.velderex.screen.editor.export.ExportProjectOutlineViewModel

class ExportOutlineStateObserver(val fragment: ExportProjectOutlineFragment) :
    Observer<ExportProjectOutlineViewModel.Event?> {

    override fun onChanged(event: ExportProjectOutlineViewModel.Event?) {
        when (event) {
            ExportProjectOutlineViewModel.Event.Loading -> {
                fragment.binding!!.exportOutlineLoadingView.apply {
                    cancelAction = CancelExportAction(this@ExportOutlineStateObserver)
                    visibility = View.VISIBLE
                }
            }

            ExportProjectOutlineViewModel.Event.Hide -> {
                fragment.binding!!.exportOutlineLoadingView.visibility = View.GONE
            }

            is ExportProjectOutlineViewModel.Event.Progress -> {
                fragment.binding!!.exportOutlineLoadingView.updateProgress(
                    event.pageIndex, event.pageCount
                )
            }

            ExportProjectOutlineViewModel.Event.Complete -> {
                val ctx: Context? = fragment.context
                val path = fragment.viewModel.outputFile
                // The authority must match the app's FileProvider declaration for getUriForFile to
                // succeed.
                val authority = ctx?.packageName.toString() + ".fileprovider"

                val uri = ctx?.let {
                    FileProvider.getUriForFile(
                        it, authority, path
                    )
                }

                val shareIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    type = "application/pdf"
                    putExtra(Intent.EXTRA_STREAM, uri)
                }

                // With no context no chooser is started, yet the event is still consumed below.
                ctx
                    ?.run { startActivity(Intent.createChooser(shareIntent, getString(R.string.export_to))) }
            }

            else -> Unit
        }
        // Null events are not passed on, since there is nothing to consume.
        event?.also(fragment.viewModel.eventManager::consume)
    }
}
