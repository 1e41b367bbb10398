package com.briribex.android.velderex.screen.home

import android.content.DialogInterface

/**
 * Dialog click listener that ignores every click, for buttons that need no action.
 */
object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // do nothing.
    }
}
