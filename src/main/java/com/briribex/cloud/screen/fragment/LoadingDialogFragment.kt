package com.briribex.cloud.screen.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment

/**
 * A spinner shown while a cloud request runs; KdanCloudBaseActivity shows and hides it. It cannot
 * be cancelled by the user.
 */
class LoadingDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        return AlertDialog.Builder(requireActivity())
            .setView(ProgressBar(requireContext()))
            .create()
    }
}
