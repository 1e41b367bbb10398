/*
 * When its dialog is clicked, tears down the editor and leaves it: coroutines are cancelled, the
 * preview released, the project closed with true, then navigation goes to the base destination.
 */
package com.briribex.android.velderex.screen.editor

import android.content.DialogInterface
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import com.briribex.android.velderex.R
import app.ui.util.navigateTo

class ExitConfirmClickListener(private val parentObserver: BackPressedHandler) : DialogInterface.OnClickListener {

    /**
     * The dialog and button index are ignored, so any button this is attached to runs the full
     * teardown.
     */
    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        parentObserver.fragment.sharedViewModel.cancelCoroutines()
        parentObserver.fragment.releasePreview()
        parentObserver.fragment.sharedViewModel.closeProject(true)
        val navigationAction = ActionOnlyNavDirections(R.id.action_project_editor_to_base)
        parentObserver.fragment.findNavController().navigateTo(navigationAction)
    }
}
