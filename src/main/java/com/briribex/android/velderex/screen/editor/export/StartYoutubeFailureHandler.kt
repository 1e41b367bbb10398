package com.briribex.android.velderex.screen.editor.export

import com.briribex.android.velderex.screen.editor.export.ExportProjectVideoViewModel.ViewEvent
import kotlin.jvm.internal.Ref
import youtubemodel.AuthResult

class StartYoutubeFailureHandler(
    private val model: ExportProjectVideoViewModel,
    private val result: Ref.ObjectRef<AuthResult?>

) : (Throwable?) -> Unit {

    /**
     * YouTube job completion handler. YoutubeUploadFailed is posted only on normal completion
     * without a result, that is after an upload error. The selected account is always cleared and
     * the job reference is always dropped.
     */
    override fun invoke(e: Throwable?) {
        model.eventManager.post(ViewEvent.YoutubeUploading)

        if (e == null) {
            // Authorized
            val result = result.element

            if (result == null) model.eventManager.post(ViewEvent.YoutubeUploadFailed)
        }

        // Reset Credential
        model.credential?.setSelectedAccount(null)

        model.youtubeJob = null
    }
}
