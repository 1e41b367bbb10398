/*
 * On click, records an analytics event and opens the outline editor dialog for the current
 * project, with the selected pod index passed as focusIndex.
 */
package com.briribex.android.velderex.screen.editor

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import com.briribex.android.velderex.R
import analytics2.EventBroadcaster
import app.ui.util.navigateDialogSafely

class EditDescriptionClickListener(private val editorFragment: ProjectEditorFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        EventBroadcaster.instance.dispatchEvent("PodTool_Btn_Edit_Desc", null)
        val navController = editorFragment.findNavController()
        val navParams = Bundle()
        navParams.putString("projectId", editorFragment.sharedViewModel.projectId)
        // templateId is always passed as an empty string here, so only projectId and focusIndex
        // carry values from the view model.
        navParams.putString("templateId", "")
        navParams.putInt("focusIndex", editorFragment.sharedViewModel.currentPodIndex)
        navController.navigateDialogSafely(R.id.edit_outline_fragment, navParams)
    }
}
