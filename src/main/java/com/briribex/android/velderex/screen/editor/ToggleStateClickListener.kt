/*
 * On click, pauses the preview if it is playing and inverts the view model's isBusy value; a null
 * isBusy is left unchanged.
 */
package com.briribex.android.velderex.screen.editor

import android.view.View

class ToggleStateClickListener(private val editorFragment: ProjectEditorFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        editorFragment.pausePreviewIfPlaying()
        val viewModel = editorFragment.sharedViewModel
        viewModel.isBusy.value?.let {
            viewModel.isBusy.value = !it
        }
    }
}
