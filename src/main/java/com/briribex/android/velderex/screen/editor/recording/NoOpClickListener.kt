/*
 * Holds a dialog click listener whose onClick does nothing, so the button only closes the dialog.
 */
package com.briribex.android.velderex.screen.editor.recording

import android.content.DialogInterface

object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // 无操作，点击按钮后不会执行任何操作
    }
}
