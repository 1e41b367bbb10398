/*
 * Provides a dialog click listener that ignores every click and button index.
 */
package com.briribex.android.velderex.screen.projectlist

import android.content.DialogInterface

object NoOpDialogListenerAlt : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
