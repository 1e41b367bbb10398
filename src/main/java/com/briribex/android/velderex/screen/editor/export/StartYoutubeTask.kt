/*
 * Waits for the YouTube upload future on the job's IO thread and stores its result in the shared
 * reference, which StartYoutubeFailureHandler reads. A consent error posts the auth intent and
 * rethrows. Any other exception is logged and swallowed, leaving the result null so that the
 * handler reports a failed upload.
 */
package com.briribex.android.velderex.screen.editor.export

import android.content.Intent
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.briribex.android.velderex.screen.editor.export.ExportProjectVideoViewModel.ViewEvent
import kotlin.jvm.internal.Ref
import youtube.YoutubeService.Resource.AuthFuture
import youtubemodel.AuthResult

class StartYoutubeTask(
    private val model: ExportProjectVideoViewModel,
    private val result: Ref.ObjectRef<AuthResult?>,
    private val future: Ref.ObjectRef<AuthFuture>
) {

    suspend fun run() {
        try {
            // Auth YouTube
            result.element = future.element.get()
        } catch (e: Exception) {
            // Every exception type except the consent one ends here, and the job completes
            // normally.
            e.printStackTrace()
            when (e) {
                is UserRecoverableAuthIOException -> {
                    // The cause is cast without a check: this branch expects the IO exception to
                    // wrap the recoverable auth exception that carries the intent.
                    val cause = e.cause as UserRecoverableAuthException
                    val intent = cause.intent?.let { Intent(it) }
                    // The screen must launch this intent and call startYoutube again after the
                    // user grants access.
                    model.eventManager.post(ViewEvent.YoutubeAuthRequired(intent!!))
                    // The throw makes the job finish with an error, so the completion handler
                    // skips YoutubeUploadFailed.
                    throw Exception("ShouldRequestYouTubeAuth")
                }
            }
        }
    }
}
