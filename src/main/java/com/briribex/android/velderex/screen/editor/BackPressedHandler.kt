/*
 * Turns a back press in the project editor into a confirmation dialog whose OK button gets an
 * ExitConfirmClickListener built on this handler.
 */
package com.briribex.android.velderex.screen.editor

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import com.briribex.android.velderex.R

/**
 * A handler of back button click.
 */
class BackPressedHandler(
    val fragment: ProjectEditorFragment,
) : (OnBackPressedCallback) -> Unit {

    override fun invoke(callback: OnBackPressedCallback) {
        // A detached fragment has no context, so the press is dropped without showing a dialog.
        val context = fragment.context ?: return
        AlertDialog
            .Builder(context, R.style.MultiButtonAlertDialog)
            .setMessage(R.string.leave_project_confirm_message)
            .setPositiveButton(R.string.ok, ExitConfirmClickListener(this))
            .setNegativeButton(R.string.kdan_cloud_module_cancel, NoOpDialogClickListener)
            .create()
            .show()
    }
}
