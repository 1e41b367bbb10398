/*
 * Enables or disables editProjectMainIvRedo and editProjectEditingIvRedo together from the
 * observed flag; a null value throws.
 */
package com.briribex.android.velderex.screen.editor

import androidx.lifecycle.Observer

class RedoStateObserver(private val editorFragment: ProjectEditorFragment) : Observer<Boolean> {

    override fun onChanged(event: Boolean?) {
        val binding = editorFragment.binding!!
        val value = event!!
        binding.editProjectMainIvRedo.isEnabled = value
        binding.editProjectEditingIvRedo.isEnabled = value
    }
}
