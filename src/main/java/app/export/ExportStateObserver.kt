package app.export

import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Observer
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.editor.export.CancelExportAction
import com.briribex.android.velderex.screen.editor.export.CancelUploadAction
import com.briribex.android.velderex.screen.editor.export.ExportProjectVideoFragment
import com.briribex.android.velderex.screen.editor.export.ExportProjectVideoViewModel
import app.dialog.UiHelper

/**
 * Maps each view event from the export view model onto the fragment's views. Every non-null event
 * is reported back as handled once its branch has run.
 */
class ExportStateObserver<T>(val fragment: ExportProjectVideoFragment) : Observer<T> {

    override fun onChanged(data: T) {
        // The cast is unchecked against T, so this observer must only watch a source of ViewEvent
        // values. A null value is ignored and never marked handled.
        val event = data as ExportProjectVideoViewModel.ViewEvent?
        if (event != null) {
            when (event) {
                ExportProjectVideoViewModel.ViewEvent.ExportStarted -> {
                    fragment.binding.progressView?.apply {
                        // Export and upload share one progress view, so each event swaps in its
                        // own cancel action and label before showing it.
                        setCancelAction(CancelExportAction(this@ExportStateObserver))
                        setLoadingString(R.string.exporting_video)
                    }
                    fragment.binding.progressView?.visibility = View.VISIBLE
                }
                ExportProjectVideoViewModel.ViewEvent.Idle -> {
                    fragment.binding.progressView?.apply {
                        setCancelAction(CancelUploadAction(this@ExportStateObserver))
                        setLoadingString(R.string.uploading)
                    }
                    fragment.binding.progressView?.visibility = View.VISIBLE
                }
                ExportProjectVideoViewModel.ViewEvent.YoutubeUploading -> {
                    fragment.binding.progressView?.visibility = View.GONE
                }
                ExportProjectVideoViewModel.ViewEvent.Ready -> {
                    val viewModel = fragment.viewModel
                    // The project's stored ratio is reapplied to ProjectDataManager before preview
                    // starts. If the project is missing, this step is skipped and preview still
                    // starts.
                    val project = viewModel.projectRepository.getProject(viewModel.projectId)
                    if (project != null) {
                        viewModel.projectRepository.applyRatioToProjectDataManager(project.ratio)
                    }
                    fragment.startPreview()
                }
                ExportProjectVideoViewModel.ViewEvent.Loading -> {
                    // Loading and SavingToFile block all touches on the window while the overlay
                    // is shown. LoadFailed and SaveSucceeded clear the flag and hide the overlay
                    // again.
                    fragment.activity?.window?.setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    )
                    fragment.binding.loadingOverlay?.visibility = View.VISIBLE
                }
                ExportProjectVideoViewModel.ViewEvent.Loaded -> {
                    fragment.refreshPreview()
                    // Play is queued on the preview view, so it runs after this event has been
                    // handled. Nothing is queued when the preview view is null.
                    fragment.previewView?.post(ExportPreviewPlayRunnable(this))
                }
                ExportProjectVideoViewModel.ViewEvent.LoadFailed -> {
                    fragment.activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    fragment.binding.loadingOverlay?.visibility = View.GONE
                }
                ExportProjectVideoViewModel.ViewEvent.Cancelled -> {
                    UiHelper.showSnackbar(
                        fragment.context,
                        fragment.view,
                        R.color.colorWhite,
                        R.string.upload_success
                    )
                }
                ExportProjectVideoViewModel.ViewEvent.YoutubeAuthorized -> {
                    UiHelper.showSnackbar(
                        fragment.context,
                        fragment.view,
                        R.color.colorRecord,
                        R.string.upload_fail
                    )
                }
                ExportProjectVideoViewModel.ViewEvent.ExportDone -> {
                    fragment.binding.exportVideoIvHome.visibility = View.VISIBLE
                    fragment.binding.progressView?.visibility = View.GONE
                }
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
                    UiHelper.showSnackbar(
                        fragment.context,
                        fragment.view,
                        R.color.colorText,
                        R.string.share_success
                    )
                }
                is ExportProjectVideoViewModel.ViewEvent.YoutubeAuthRequired -> {
                    // Only this event carries data, so it is matched by type. The launcher gets
                    // its intent with no launch options.
                    fragment.authLauncher.launch(event.intent, null)
                }
                else -> Unit
            }
            // This runs for every non-null event, including those that fall into the else branch.
            fragment.viewModel._eventChannel.onHandled(event)
        }
    }
}
