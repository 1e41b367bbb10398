/*
 * Turns each view event from the export view model into changes on the export fragment's views,
 * window flags, preview and snackbars, and then marks the event as handled through the view
 * model's event manager. Several branches form pairs: Loading or SavingToFile shows the overlay
 * and LoadFinished or SaveSucceeded hides it, while ExportStarted or Idle shows the progress view
 * and ExportDone hides it. The observer holds no state of its own and works only on the fragment
 * it was built with.
 */
package app.export

import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Observer
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.editor.export.ExportCancelAction
import com.briribex.android.velderex.screen.editor.export.YoutubeCancelAction
import com.briribex.android.velderex.screen.editor.export.ExportProjectVideoFragment
import com.briribex.android.velderex.screen.editor.export.ExportProjectVideoViewModel
import app.dialog.AppHelper

class ExportStateObserver(val fragment: ExportProjectVideoFragment) : Observer<ExportProjectVideoViewModel.ViewEvent?> {

    override fun onChanged(event: ExportProjectVideoViewModel.ViewEvent?) {
        // A null value is ignored and never marked handled.
        if (event != null) {
            when (event) {
                // Shows the progress view with a cancel action bound to this observer and the
                // exporting text; the cancel action is set first so the view never shows with an
                // old action.
                ExportProjectVideoViewModel.ViewEvent.ExportStarted -> {
                    fragment.binding.progressView?.apply {
                        cancelAction = ExportCancelAction(this@ExportStateObserver)
                        setLoadingString(R.string.exporting_video)
                    }
                    fragment.binding.progressView?.visibility = View.VISIBLE
                }
                // Idle reuses the same progress view for the upload, swapping in the upload cancel
                // action and the uploading text; UploadProgressListener posts this event when the
                // upload starts.
                ExportProjectVideoViewModel.ViewEvent.Idle -> {
                    fragment.binding.progressView?.apply {
                        cancelAction = YoutubeCancelAction(this@ExportStateObserver)
                        setLoadingString(R.string.uploading)
                    }
                    fragment.binding.progressView?.visibility = View.VISIBLE
                }
                // Only the progress view is hidden here; no cancel action or text is changed.
                ExportProjectVideoViewModel.ViewEvent.YoutubeUploading -> {
                    fragment.binding.progressView?.visibility = View.GONE
                }
                ExportProjectVideoViewModel.ViewEvent.Ready -> {
                    val viewModel = fragment.viewModel
                    val project = viewModel.wovPm.getProject(viewModel.projectId)
                    // If the project cannot be found, no ratio is applied and the preview still
                    // starts with whatever ratio the data manager already holds.
                    if (project != null) {
                        viewModel.wovPm.applyRatioToProjectDataManager(project.ratio)
                    }
                    fragment.startPreview()
                }
                ExportProjectVideoViewModel.ViewEvent.Loading -> {
                    // Loading and SavingToFile block all touches on the window while the overlay
                    // is shown. LoadFinished and SaveSucceeded clear the flag and hide the overlay
                    // again.
                    fragment.activity?.window?.setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    )
                    fragment.binding.loadingOverlay?.visibility = View.VISIBLE
                }
                ExportProjectVideoViewModel.ViewEvent.Loaded -> {
                    fragment.refreshPreview()
                    // The play runnable is posted to the preview view's queue, so it runs after
                    // refreshPreview has returned; if previewView is null, nothing is posted.
                    fragment.previewView?.post(ExportPreviewPlayRunnable(this))
                }
                ExportProjectVideoViewModel.ViewEvent.LoadFinished -> {
                    fragment.activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    fragment.binding.loadingOverlay?.visibility = View.GONE
                }
                // Success and failure snackbars differ only in their colour and text resources.
                ExportProjectVideoViewModel.ViewEvent.YoutubeUploaded -> {
                    AppHelper.showSnackbar(
                        fragment.context,
                        fragment.view,
                        R.color.colorWhite,
                        R.string.upload_success
                    )
                }
                ExportProjectVideoViewModel.ViewEvent.YoutubeUploadFailed -> {
                    AppHelper.showSnackbar(
                        fragment.context,
                        fragment.view,
                        R.color.colorRecord,
                        R.string.upload_fail
                    )
                }
                // ExportDone only reveals the home button and hides progress; the share panel is
                // switched on by ExportSucceeded.
                ExportProjectVideoViewModel.ViewEvent.ExportDone -> {
                    fragment.binding.exportVideoIvHome.visibility = View.VISIBLE
                    fragment.binding.progressView?.visibility = View.GONE
                }
                // Swaps the settings panel and export button for the share panel before showing
                // the result.
                ExportProjectVideoViewModel.ViewEvent.ExportSucceeded -> {
                    fragment.binding.exportVideoLlShare.visibility = View.VISIBLE
                    fragment.binding.exportVideoLlSettings.visibility = View.GONE
                    fragment.binding.exportVideoTvExport.visibility = View.GONE
                    fragment.showExportResult()
                }
                ExportProjectVideoViewModel.ViewEvent.SavingToFile -> {
                    fragment.activity?.window?.setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    )
                    fragment.binding.loadingOverlay?.visibility = View.VISIBLE
                }
                ExportProjectVideoViewModel.ViewEvent.SaveSucceeded -> {
                    fragment.activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    fragment.binding.loadingOverlay?.visibility = View.GONE
                    AppHelper.showSnackbar(
                        fragment.context,
                        fragment.view,
                        R.color.colorText,
                        R.string.share_success
                    )
                }
                is ExportProjectVideoViewModel.ViewEvent.YoutubeAuthRequired -> {
                    // The intent carried by the event is launched with no launch options, and any
                    // result goes back through the fragment's launcher.
                    fragment.authLauncher.launch(event.intent, null)
                }
                else -> Unit
            }
            // This runs after every non-null event, including ones that fall into the empty else
            // branch, so unmatched events are also marked handled.
            fragment.viewModel.eventManager.consume(event)
        }
    }
}
