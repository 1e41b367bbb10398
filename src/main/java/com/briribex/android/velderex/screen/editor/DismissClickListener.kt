/*
 * Provides one shared dialog click listener whose onClick ignores both the dialog and the button.
 */
package com.briribex.android.velderex.screen.editor

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {}
    }
