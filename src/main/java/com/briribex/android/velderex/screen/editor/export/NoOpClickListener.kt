/*
 * A shared dialog click listener whose onClick does nothing.
 */
package com.briribex.android.velderex.screen.editor.export

import android.content.DialogInterface

object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // no op
    }
}
