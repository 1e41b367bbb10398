/*
 * A dialog with a single e-mail field. OK hands the trimmed text to the attached context, if that
 * context implements OnInputListener, and Cancel just closes the dialog. The listener is taken in
 * onAttach, so a host that does not implement the interface gets no callback and the entry goes
 * nowhere.
 */
package com.briribex.cloud.screen.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.briribex.android.velderex.R

/**
 * Asks for another e-mail address and hands it to the host activity, which implements
 * OnInputListener.
 */
class InputDialogFragment : DialogFragment() {

    interface OnInputListener {
        fun onEmailInput(email: String)
    }

    /**
     * The tag that show(manager) adds the fragment under, so FragmentManager.findFragmentByTag can
     * find it again.
     */
    val dialogTag: String = "inputDialogTAG"

    private var listener: OnInputListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnInputListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val input = EditText(requireContext()).apply {
            // The e-mail variation only picks the keyboard, and OK passes on whatever was typed,
            // so an empty string can reach the listener.
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            setHint(R.string.kdan_cloud_module_input_email_hint)
        }
        return AlertDialog.Builder(requireActivity())
            .setTitle(R.string.kdan_cloud_module_input_email_title)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ -> listener?.onEmailInput(input.text.toString().trim()) }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    fun show(manager: FragmentManager) = show(manager, dialogTag)
}
