/*
 * Forwards a tap on the target view to the fragment's export menu.
 */
package com.briribex.android.velderex.screen.editor

import android.view.View

class ShowMenuClickListener(private val fragment: ProjectEditorFragment) : View.OnClickListener {
    override fun onClick(target: View) {
        fragment.showExportMenu()
    }
}
