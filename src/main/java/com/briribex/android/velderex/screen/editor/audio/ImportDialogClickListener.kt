/*
 * Closes the import dialog by navigating the host fragment's navigation controller up one step
 * when any dialog button is pressed.
 */
package com.briribex.android.velderex.screen.editor.audio

import android.content.DialogInterface
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

class ImportDialogClickListener(
    private val fragment: Fragment
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.findNavController().navigateUp()
    }

}
