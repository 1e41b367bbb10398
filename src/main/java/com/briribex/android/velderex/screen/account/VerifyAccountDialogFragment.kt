/*
 * Shows a full-screen dialog that asks the user to confirm their email address, showing the
 * address that still awaits confirmation. onCreateView binds the layout by hand, and the binding
 * stays set until onDestroyView. The two text links call into the view model to resend the
 * confirmation or to check it again. The view model's confirmation result is passed to a
 * VerifyAccountObserver built with this fragment. showSucAndDismiss shows a success snackbar and
 * then closes the dialog.
 */
package com.briribex.android.velderex.screen.account

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.dialog.AppHelper
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.widget.BaseFullScreenDialogFragment
import com.briribex.android.velderex.databinding.VerifyEmailBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.util.toStyledSpannable
import verifyaccount.VerifyAccountObserver

class VerifyAccountDialogFragment : BaseFullScreenDialogFragment() {

    /**
     * Koin supplies the view model lazily, so it is first resolved when viewModel is read in
     * onViewCreated.
     */
    private val viewModelLazy: Lazy<VerifyAccountViewModel> = viewModel()
    private val viewModel: VerifyAccountViewModel
        get() = viewModelLazy.value

    /**
     * Non-null only from a successful onCreateView until onDestroyView; the !! reads in
     * onViewCreated depend on that window.
     */
    var binding: VerifyEmailBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false, so the root must be returned by hand below.
        val view = inflater.inflate(R.layout.dialog_verify_email, container, false)
        // Tracks the first required child view that could not be found
        var missingId = R.id.verify_email_linear_layout
        // Before each lookup, missingId moves to the ID about to be looked up, so on failure it
        // names the first absent view. For example, if the content TextView is missing, the
        // exception names verify_email_tv_content.
        val linearLayout: LinearLayout? = view.findViewById(R.id.verify_email_linear_layout)
        if (linearLayout != null) {
            missingId = R.id.verify_email_tv_content
            val content: TextView? = view.findViewById(R.id.verify_email_tv_content)
            if (content != null) {
                missingId = R.id.verify_email_tv_resend
                val resend: TextView? = view.findViewById(R.id.verify_email_tv_resend)
                if (resend != null) {
                    missingId = R.id.verify_email_tv_verified_already
                    val verifiedAlready: TextView? = view.findViewById(R.id.verify_email_tv_verified_already)
                    if (verifiedAlready != null) {
                        // Assumes the layout's root is a ConstraintLayout; any other root type
                        // throws ClassCastException here.
                        val root = view as ConstraintLayout
                        binding = VerifyEmailBinding(
                            root,
                            linearLayout,
                            content,
                            resend,
                            verifiedAlready
                        )
                        return root
                    }
                }
            }
        }
        // Reached only when one of the nested lookups returned null.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views, because the fragment can outlive its view.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Prefers the email from private member info, then the account's email, and falls back to
        // an empty string so the text still builds.
        val unconfirmedEmail = viewModel.getUserUnconfirmedEmail() ?: ""
        // Builds three lines: the first string in translucent white, the email in bold with a more
        // opaque white, then the second string. All three use the same size of 14.
        binding!!.verifyEmailTvContent.apply {
            append(getString(R.string.emaileAuth_content1).toStyledSpannable("#99ffffff", 14f))
            append("\n")
            append(unconfirmedEmail.toStyledSpannable("#deffffff", 14f, Typeface.BOLD))
            append("\n")
            append(getString(R.string.emaileAuth_content2).toStyledSpannable("#99ffffff", 14f))
        }
        binding!!.verifyEmailTvVerifiedAlready.setOnClickListener {
            viewModel.refreshConfirmation()
        }
        binding!!.verifyEmailTvResend.setOnClickListener {
            viewModel.sendConfirmation()
        }
        // Bound to viewLifecycleOwner, so delivery stops at onDestroyView and a recreated view
        // does not get a second observer.
        viewModel.confirmation.result.observe(
            viewLifecycleOwner,
            VerifyAccountObserver(this)
        )
    }

    companion object {
        const val zero: Int = 0

        /**
         * Runs on the fragment's lifecycleScope, so the delay and dismiss are cancelled if the
         * fragment is destroyed first. The 600 ms pause leaves the snackbar visible before the
         * dialog closes.
         */
        fun showSucAndDismiss(fragment: VerifyAccountDialogFragment) {
            with(fragment) {
                lifecycleScope.launch {
                    AppHelper.helper.showSnackbar(
                        context,
                        view,
                        R.color.colorText,
                        R.string.email_auth_success
                    )
                    delay(600L)
                    dismiss()
                }
            }
        }
    }
}
