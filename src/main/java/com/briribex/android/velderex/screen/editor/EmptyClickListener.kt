/*
 * Dialog click listener that does nothing, shared as one object instance.
 */
package com.briribex.android.velderex.screen.editor

import android.content.DialogInterface

object EmptyClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Intentionally empty
    }
}
