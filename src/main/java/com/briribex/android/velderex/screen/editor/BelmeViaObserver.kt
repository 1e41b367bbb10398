/*
 * On each resume, reads a file path left under a fixed key in a back stack entry's saved state. If
 * the path names an image or a video, it is handed to the shared view model; any other path shows
 * a snackbar instead.
 */
package com.briribex.android.velderex.screen.editor

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavBackStackEntry
import app.dialog.AppHelper
import com.briribex.android.velderex.R
import com.briribex.android.velderex.utils.FileUtils
import java.io.File

internal class BelmeViaObserver(
    private val fragment: ProjectEditorFragment,
    private val navBackStackEntry: NavBackStackEntry,
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME &&
            navBackStackEntry.savedStateHandle.contains("keySelectFilePath")
        ) {

            val filePath =
                navBackStackEntry.savedStateHandle.get<String>("keySelectFilePath")
            if (filePath != null) {
                // The file is rejected only when both checks fail. For example, a text file path
                // shows the snackbar and leaves the view model unchanged.
                if (!FileUtils.isImageFile(filePath, false) && !FileUtils.isVideoFile(filePath)) {
                    AppHelper.helper.showSnackbar(
                        fragment.context, fragment.view,
                        R.color.colorText, R.string.file_format_not_supported
                    )
                } else {
                    val file = File(filePath)
                    fragment.sharedViewModel.setPodContentAbsPath(file.absolutePath)
                }
            }

            // The key is removed even when the path was null or rejected, so a later resume does
            // not handle the same result again.
            navBackStackEntry.savedStateHandle.remove<String>("keySelectFilePath")
        }
    }
}
