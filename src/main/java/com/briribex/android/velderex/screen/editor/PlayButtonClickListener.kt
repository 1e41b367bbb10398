/*
 * Handles the play button by logging an analytics event and then running the play/pause toggle on
 * the UI thread.
 */
package com.briribex.android.velderex.screen.editor

import analytics2.EventBroadcaster
import android.view.View

class PlayButtonClickListener(
    private val editorFragment: ProjectEditorFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        EventBroadcaster.instance.dispatchEvent("MainTool_Btn_PlayBT", null)
        // If the fragment is detached, activity is null and nothing runs.
        editorFragment.activity?.runOnUiThread(PlayPauseRunnable(editorFragment))
    }
}
