/*
 * Asks for an email address for a password reset and hands it to the host activity, which must
 * implement ResetPwdListener because onAttach casts the context to it. Send reports the address
 * and closes only when the field is non-empty, and Cancel just closes.
 */
package com.briribex.cloud.screen.fragment

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.briribex.android.velderex.R

class ResetPwdDialogFragment: DialogFragment() {

    interface ResetPwdListener{
        fun onResetPwdSend(email: String)
    }

    val dialogTag = "resetPwdDialogTAG"
    var listener: ResetPwdListener? = null

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a context or activity, the superclass dialog is returned without the form.
        val context = context ?: return super.onCreateDialog(savedInstanceState)
        val activity = activity ?: return super.onCreateDialog(savedInstanceState)

        val builder = AlertDialog.Builder(activity)
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_dialogfragment_pwdhelp, null)
        val sendBtn = view.findViewById<Button>(R.id.btn_resetPwd_send)
        val cancelBtn = view.findViewById<Button>(R.id.btn_resetPwd_Cancel)
        val email = view.findViewById<EditText>(R.id.et_resetPwd_email)

        sendBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val emailAddr = email.text.toString()
                // An empty field leaves the dialog open and calls nothing; text is passed as
                // typed, so input made only of spaces counts as non-empty and is sent.
                if(emailAddr.length > 0) {

                    listener?.onResetPwdSend(emailAddr)

                    dismiss()
                }
            }

        })

        cancelBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }

        })

        return builder.setView(view).create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host without ResetPwdListener fails here with ClassCastException when the fragment
        // attaches.
        listener = context as ResetPwdListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
