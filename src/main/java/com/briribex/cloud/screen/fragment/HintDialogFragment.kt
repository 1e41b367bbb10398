/*
 * Shows an account-help dialog with two buttons: one replaces this dialog with an
 * InputDialogFragment on the host activity's fragment manager, and the other just closes it.
 */
package com.briribex.cloud.screen.fragment

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.briribex.android.velderex.R

class HintDialogFragment : DialogFragment() {

    val dialogTag: String = "hintDialogTAG"

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a context or host activity, the superclass dialog is returned with none of this
        // layout or button wiring.
        val context = context ?: return super.onCreateDialog(savedInstanceState)
        val activity = activity ?: return super.onCreateDialog(savedInstanceState)

        // The layout is inflated with no parent, which the lint suppression above covers; the
        // AlertDialog provides the frame.
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_dialogfragment_hint, null)

        val builder = AlertDialog.Builder(activity)

        val btnChangeEmail = view.findViewById<Button>(R.id.btn_accHelp_changeEmail)
        val btnGot = view.findViewById<Button>(R.id.btn_accHelp_got)

        btnChangeEmail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val checkDialog = InputDialogFragment()
                // The new dialog is shown through the activity captured above, and only then does
                // this dialog close itself.
                checkDialog.show(activity.supportFragmentManager, checkDialog.dialogTag)

                dismiss()
            }

        })

        btnGot.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }

        })
        builder.setView(view)
        return builder.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
