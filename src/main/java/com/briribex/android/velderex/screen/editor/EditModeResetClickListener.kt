/*
 * Click listener that ends any edit mode by setting the shared view model's edit mode to NONE; the
 * clicked view is ignored.
 */
package com.briribex.android.velderex.screen.editor

import android.view.View
import com.briribex.android.velderex.model.function.ModeFunction

class EditModeResetClickListener(private val editorFragment: ProjectEditorFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        editorFragment.sharedViewModel.setEditMode(ModeFunction.Companion.EditMode.NONE)
    }
}
