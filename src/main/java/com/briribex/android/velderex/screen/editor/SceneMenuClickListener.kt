/*
 * Opens the scene option popup with edit, duplicate and delete entries, anchored at the scene view
 * from the fragment's binding. Nothing happens if the binding or that view is null; otherwise the
 * preview is paused first. PodMenuHandler gets a lambda returning popupwindow, so it reads the
 * window only after show has assigned it.
 */
package com.briribex.android.velderex.screen.editor

import android.view.View
import app.anim.OptionPopupWindow
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.function.SimpleFunction

class SceneMenuClickListener(val fragment: ProjectEditorFragment): View.OnClickListener {
    override fun onClick(v: View) {
        fragment.binding?.editProjectMainIvScene ?: return

        fragment.pausePreviewIfPlaying()

        val items = arrayListOf(
            SimpleFunction(R.string.edit, R.drawable.ic_edit_black),
            SimpleFunction(R.string.duplicate, R.drawable.ic_duplicate_black),
            SimpleFunction(R.string.delete, R.drawable.ic_delete_black)
        )

        var popupwindow: OptionPopupWindow? = null
        val categoryClick = PodMenuHandler(fragment){ popupwindow }

        popupwindow = OptionPopupWindow.show(
            fragment.context,
            items,
            categoryClick,
            R.string.scene,
            fragment.binding!!.editProjectMainIvScene,
            true,
            true
        )
    }
}
