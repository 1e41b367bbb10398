/*
 * Handles the main toolbar redo tap: logs the MainTool_Btn_Redo event, then asks the fragment's
 * shared view model to redo2.
 */
package com.briribex.android.velderex.screen.editor

import analytics2.EventBroadcaster
import android.view.View

class RedoMainClickListener(private val fragment: ProjectEditorFragment) : View.OnClickListener {
    override fun onClick(target: View) {
        EventBroadcaster.instance.dispatchEvent("MainTool_Btn_Redo", null)
        fragment.sharedViewModel.redo2()
    }
}
