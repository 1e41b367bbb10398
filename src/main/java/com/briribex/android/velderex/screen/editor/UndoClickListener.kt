/*
 * Undo button handler that sends the undo analytics event, then calls the shared view model's
 * undo2.
 */
package com.briribex.android.velderex.screen.editor

import analytics2.EventBroadcaster
import android.view.View

class UndoClickListener(private val fragment: ProjectEditorFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        EventBroadcaster.instance.dispatchEvent("MainTool_Btn_Undo", null)
        fragment.sharedViewModel.undo2()
    }
}
