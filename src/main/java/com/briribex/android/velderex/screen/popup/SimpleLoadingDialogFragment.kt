/*
 * Shows a full-screen loading dialog for a FragmentManager and later hides it, using one fixed tag
 * as the lookup key. Callers pair showLoading with dismissLoading from the companion object. While
 * the dialog is up, a back press navigates up through the fragment's NavController.
 */
package com.briribex.android.velderex.screen.popup

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.widget.BaseFullScreenDialogFragment
import androidx.navigation.fragment.findNavController

class SimpleLoadingDialogFragment : BaseFullScreenDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireActivity(), theme) {
            // Back press is routed to the fragment's navigation instead of closing the dialog
            override fun onBackPressed() {
                this@SimpleLoadingDialogFragment.findNavController().navigateUp()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_simple_loading, container)
    }

    companion object {
        private const val TAG_SIMPLE_LOADING_DIALOG = "tagSimpleLoadingDialog"

        @JvmStatic
        fun showLoading(manager: FragmentManager?) {
            // A null manager makes both showLoading and dismissLoading do nothing.
            manager?.let {
                // If a fragment already holds the tag, nothing new is created, so repeated calls
                // leave only one loading dialog.
                it.findFragmentByTag(TAG_SIMPLE_LOADING_DIALOG) ?: run {
                    // showNow commits at once, so a showLoading call right after this one already
                    // finds the tag and does not add a second dialog.
                    SimpleLoadingDialogFragment().showNow(manager, TAG_SIMPLE_LOADING_DIALOG)
                }
            }
        }

        @JvmStatic
        fun dismissLoading(manager: FragmentManager?) {
            manager?.let {
                it.findFragmentByTag(TAG_SIMPLE_LOADING_DIALOG)
                    ?.let { fragment ->
                        if (fragment is SimpleLoadingDialogFragment) {
                            fragment.dismiss()
                        }
                    }
            }
        }
    }
}
