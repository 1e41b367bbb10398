/*
 * Stateless singleton dialog click listener whose onClick does nothing for any dialog or button.
 */
package com.briribex.android.velderex.screen.editor

import android.content.DialogInterface

object NoOpDialogClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        // Empty
    }
}
