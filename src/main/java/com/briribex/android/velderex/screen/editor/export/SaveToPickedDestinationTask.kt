package com.briribex.android.velderex.screen.editor.export

import android.app.Application
import android.net.Uri
import analytics2.EventBroadcaster
import com.briribex.android.velderex.screen.editor.export.ExportProjectVideoViewModel.ViewEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import java.io.File
import java.io.FileInputStream

class SaveToPickedDestinationTask(
    private val model: ExportProjectVideoViewModel,
    private val uri: Uri,
    private val fileRef: Ref.ObjectRef<File>

) {

    /**
     * Copies the exported file to the URI the user picked, on the IO dispatcher. A null output
     * stream or a copy error ends the copy; the error is logged and LoadFinished clears the
     * overlay. The success event and SaveSucceeded are posted only when the copy completed.
     */
    suspend fun run() {
        val saved = withContext(Dispatchers.IO) {
            try {
                val contentResolver = model.getApplication<Application>().contentResolver
                val os = contentResolver.openOutputStream(uri) ?: return@withContext false

                // Posted only after the output stream has opened.
                model.eventManager.post(ViewEvent.SavingToFile)

                os.use {
                    FileInputStream(fileRef.element).use { fis ->
                        fis.copyTo(os)

                        os.flush()
                    }
                }
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
        if (!saved) {
            // Clears the overlay and the untouchable window that SavingToFile set, with no
            // success message.
            model.eventManager.post(ViewEvent.LoadFinished)
            return
        }

        // Export success log event
        EventBroadcaster.instance.dispatchEvent("ExptSet_Success_Video", null)

        model.eventManager.post(ViewEvent.SaveSucceeded)
    }
}
