/*
 * Handles the pod toolbar redo tap: logs the PodTool_Btn_Redo event, then asks the fragment's
 * shared view model to redo2.
 */
package com.briribex.android.velderex.screen.editor

import analytics2.EventBroadcaster
import android.view.View

class RedoPodClickListener(private val fragment: ProjectEditorFragment) : View.OnClickListener {
    override fun onClick(target: View) {
        EventBroadcaster.instance.dispatchEvent("PodTool_Btn_Redo", null)
        fragment.sharedViewModel.redo2()
    }
}
