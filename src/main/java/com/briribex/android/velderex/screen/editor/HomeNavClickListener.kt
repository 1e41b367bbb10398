/*
 * Leaves the project editor for the base destination when the home button is clicked, after
 * logging an event and stopping playback.
 */
package com.briribex.android.velderex.screen.editor

import android.view.View
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import analytics2.EventBroadcaster
import app.ui.util.navigateTo
import com.briribex.android.velderex.R

/**
 * A click listener to the home button.
 */
class HomeNavClickListener(
    private val fragment: ProjectEditorFragment,
) : (View) -> Unit {

    override fun invoke(v: View) {
        EventBroadcaster.instance.dispatchEvent("MainTool_Btn_Home", null)

        fragment.sharedViewModel.pausePlay()
        fragment.releasePreview()

        // Set only after releasePreview has run, so the shared view model's flag matches the
        // preview's state before navigation starts.
        fragment.sharedViewModel.isReleased = true
        val direction = ActionOnlyNavDirections(R.id.action_project_editor_to_base)
        fragment.findNavController().navigateTo(direction)
    }
}
