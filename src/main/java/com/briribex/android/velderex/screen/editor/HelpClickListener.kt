/*
 * On click, pauses the preview if it is playing, records the help analytics event and opens the
 * editor help dialog through navigateDialogSafely.
 */
package com.briribex.android.velderex.screen.editor

import android.view.View
import androidx.navigation.fragment.findNavController
import com.briribex.android.velderex.R
import analytics2.EventBroadcaster
import app.ui.util.navigateDialogSafely

class HelpClickListener(private val editorFragment: ProjectEditorFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        // Pausing first keeps the preview from playing on behind the help dialog.
        editorFragment.pausePreviewIfPlaying()
        EventBroadcaster.instance.dispatchEvent("MainTool_Btn_Help", null)
        val navController = editorFragment.findNavController()
        navController.navigateDialogSafely(R.id.project_editor_help_fragment)
    }
}
