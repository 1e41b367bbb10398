/*
 * Enables or disables editProjectMainIvUndo and editProjectEditingIvUndo together from the
 * observed flag; a null value or a missing binding throws.
 */
package com.briribex.android.velderex.screen.editor

import androidx.lifecycle.Observer

class UndoStateObserver(private val editorFragment: ProjectEditorFragment) : Observer<Boolean> {

    override fun onChanged(event: Boolean?) {
        val binding = editorFragment.binding!!
        val isEnable = event!!
        binding.editProjectMainIvUndo.isEnabled = isEnable
        binding.editProjectEditingIvUndo.isEnabled = isEnable
    }
}
