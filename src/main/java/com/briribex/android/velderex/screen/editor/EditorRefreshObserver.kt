/*
 * Calls updatePlayPartialVisibility on the fragment on every change, whatever the Boolean value,
 * including null.
 */
package com.briribex.android.velderex.screen.editor

import androidx.lifecycle.Observer

class EditorRefreshObserver(private val editorFragment: ProjectEditorFragment) : Observer<Boolean> {

    override fun onChanged(event: Boolean?) {
        editorFragment.updatePlayPartialVisibility()
    }
}
