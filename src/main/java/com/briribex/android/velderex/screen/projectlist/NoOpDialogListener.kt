package com.briribex.android.velderex.screen.projectlist

import android.content.DialogInterface

/**
 * Dialog button listener that does nothing when clicked.
 */
object NoOpDialogListener : DialogInterface.OnClickListener {
    /**
     * The click does nothing; the dialog still closes on a button click.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {}
}
