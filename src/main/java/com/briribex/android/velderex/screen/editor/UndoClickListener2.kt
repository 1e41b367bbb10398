/*
 * Handles the pod toolbar undo tap: logs the PodTool_Btn_Undo event, then asks the fragment's
 * shared view model to undo2.
 */
package com.briribex.android.velderex.screen.editor

import analytics2.EventBroadcaster
import android.view.View

class UndoClickListener2(private val fragment: ProjectEditorFragment) : View.OnClickListener {
    override fun onClick(target: View) {
        EventBroadcaster.instance.dispatchEvent("PodTool_Btn_Undo", null)
        fragment.sharedViewModel.undo2()
    }
}
