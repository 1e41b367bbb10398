/*
 * Maps Google API media upload states onto the export view model's event stream and progress
 * value.
 */
package app.export

import com.google.api.client.googleapis.media.MediaHttpUploader
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener
import com.briribex.android.velderex.screen.editor.export.ExportProjectVideoViewModel
import kotlin.math.roundToInt

class UploadProgressListener(val viewModel: ExportProjectVideoViewModel) : MediaHttpUploaderProgressListener {

    override fun progressChanged(uploader: MediaHttpUploader) {
        when (uploader.uploadState) {
            MediaHttpUploader.UploadState.INITIATION_STARTED -> {
                // The Idle event makes ExportStateObserver show the progress view with the upload
                // cancel action.
                viewModel.eventManager.post(ExportProjectVideoViewModel.ViewEvent.Idle)
            }
            MediaHttpUploader.UploadState.MEDIA_IN_PROGRESS -> {
                // The uploader's fraction becomes a rounded percentage; for example, 0.426 becomes
                // 42.6 and then 43.
                viewModel.progressLiveData.postValue((uploader.progress * 100).roundToInt())
            }
            MediaHttpUploader.UploadState.MEDIA_COMPLETE,
            MediaHttpUploader.UploadState.NOT_STARTED -> {
                // NOT_STARTED is handled the same as completion, so both post the uploaded event;
                // any other state posts nothing.
                viewModel.eventManager.post(ExportProjectVideoViewModel.ViewEvent.YoutubeUploaded)
            }
            else -> {
            }
        }
    }
}
