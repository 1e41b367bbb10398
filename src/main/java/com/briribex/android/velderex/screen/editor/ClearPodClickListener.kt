/*
 * Asks for confirmation in an alert dialog before clearing the focused pod's content. Only the OK
 * button logs the analytics event and calls clearFocusPodContent; cancel just closes the dialog.
 */
package com.briribex.android.velderex.screen.editor

import analytics2.EventBroadcaster
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.briribex.android.velderex.R

class ClearPodClickListener(private val fragment: ProjectEditorFragment) : View.OnClickListener {

    /**
     * Single shared no-op listener for the cancel button; pressing the button already dismisses
     * the dialog.
     */
    object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // do nothing
        }
    }

    override fun onClick(target: View) {
        // When the fragment has no context, run is skipped and no dialog appears.
        fragment.context?.run {
            AlertDialog.Builder(this, R.style.MultiButtonAlertDialog).apply {
                setMessage(R.string.pod_clear_confirm_message)
                setPositiveButton(R.string.ok, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        EventBroadcaster.instance.dispatchEvent("PodTool_Success_Material_Clear", null)
                        val sharedViewModel = fragment.sharedViewModel
                        sharedViewModel.clearFocusPodContent()
                    }
                })
                setNegativeButton(R.string.kdan_cloud_module_cancel, CancelClickListener)
                create().show()
            }
        }
    }
}
