/*
 * Shows the text edit box only while the emitted text is visible at the playhead, and fills the
 * box with that text. Otherwise the box is hidden, its bound text is cleared, and its animations
 * are cancelled.
 */
package com.briribex.android.velderex.screen.editor

import android.view.View
import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.project.ProjectText

class TextVisibilityObserver(
    private val editorFragment: ProjectEditorFragment
) : Observer<ProjectText?> {
    override fun onChanged(projectText: ProjectText?) {
        // A null text compares as not true, so it hides the box in the same way as text that is
        // not visible at this time.
        editorFragment.binding!!.editProjectMainEditBoxText.visibility = if(projectText?.visibleWhen(editorFragment.sharedViewModel.playheadTime) == true) View.VISIBLE else View.INVISIBLE
        if(projectText?.visibleWhen(editorFragment.sharedViewModel.playheadTime) == true) {
            editorFragment.binding!!.editProjectMainEditBoxText.setText(projectText)
        } else{
            editorFragment.binding!!.editProjectMainEditBoxText.apply {
                // Clearing projectText drops the bound text while the box is hidden.
                this.projectText = null
                animations?.cancel()
            }
        }
    }
}
