/*
 * Shows the sticker edit box only when the emitted sticker is visible at the current playhead
 * time, binding it with the project id. Otherwise it hides the box and cancels the box's
 * animations.
 */
package com.briribex.android.velderex.screen.editor

import android.view.View
import androidx.lifecycle.Observer
import com.briribex.android.velderex.model.project.ProjectSticker

class StickerVisibilityObserver(
    private val editorFragment: ProjectEditorFragment
) : Observer<ProjectSticker?> {
    override fun onChanged(projectSticker: ProjectSticker?) {
        // A null sticker compares as not true, so it hides the box. INVISIBLE, unlike GONE, keeps
        // the box's layout space.
        editorFragment.binding!!.editProjectMainEditBoxSticker.visibility = if(projectSticker?.visibleWhen(editorFragment.sharedViewModel.playheadTime) == true) View.VISIBLE else View.INVISIBLE
        if(projectSticker?.visibleWhen(editorFragment.sharedViewModel.playheadTime) == true) {
            editorFragment.binding!!.editProjectMainEditBoxSticker.bindSticker(editorFragment.sharedViewModel.projectId, projectSticker)
        } else{
            editorFragment.binding!!.editProjectMainEditBoxSticker.animations?.cancel()
        }
    }
}
