/*
 * Finishes an Apple sign-in with a full-screen dialog where the user either links the Apple token
 * to an existing email account or creates a new account, possibly passing through a one-time-code
 * step. showSignUpDialog puts the token into the arguments, and the view model receives it when it
 * is created. The submit and code buttons call viewModel.signUp. The view model's event stream
 * drives the loading dialog and completion, while its message and loading LiveData fill and show
 * the code panel. The host activity must implement Listener, which hears when sign-in ends.
 */
package com.briribex.cloud.screen.signup

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.textfield.TextInputEditText
import com.briribex.android.velderex.R
import com.briribex.cloud.screen.fragment.LoadingDialogFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.cloud.auth.SignUpWithAppleViewModel

class SignUpWithAppleDialogFragment : DialogFragment() {
    private var listener: Listener? = null

    // The Apple token from the arguments is handed to the view model.
    private val viewModel: SignUpWithAppleViewModel by viewModel {
        // Evaluated lazily on first use of viewModel, which is in onActivityCreated, after
        // showSignUpDialog has set the arguments; an empty string is used when none are present.
        parametersOf(arguments?.getString(keyAppleTokenName) ?: "")
    }

    interface Listener {
        fun onFinished()
    }

    companion object {
        private const val keyAppleTokenName = "keyAppleToken"
        private const val tagName = "tagSignUpWithAppleFragment"
        private const val signUpLoadingFragmentTagName = "tagSignUpAppleLoadingFragment"

        /**
         * Passing the token through the arguments Bundle, not a constructor, lets the framework
         * recreate the fragment with the same token.
         */
        fun showSignUpDialog(manager: FragmentManager, token: String) {
            val fragment = SignUpWithAppleDialogFragment()
            val args = Bundle()
            args.putString(keyAppleTokenName, token)
            fragment.arguments = args
            fragment.show(manager, tagName)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A window feature has to be requested before content is added, so it is done right after
        // the base dialog is built.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The transparent background and MATCH_PARENT size replace the default dialog frame so the
        // inflated layout covers the whole screen.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Whatever branch runs, the event is then passed to eventManager.consume.
        viewModel.eventManager.liveData.observe(viewLifecycleOwner) { event ->
            when (event) {
                is SignUpWithAppleViewModel.SignUpWithAppleEvent.SignUpCompleted -> {
                    // Looking up the tag first keeps a repeated SignUpCompleted from stacking a
                    // second loading dialog.
                    if (childFragmentManager.findFragmentByTag(signUpLoadingFragmentTagName) == null) {
                        LoadingDialogFragment().show(childFragmentManager, signUpLoadingFragmentTagName)
                    }
                }
                is SignUpWithAppleViewModel.SignUpWithAppleEvent.SignUpDismissed -> {
                    (childFragmentManager.findFragmentByTag(signUpLoadingFragmentTagName))?.let {
                        (it as? LoadingDialogFragment)?.dismiss()
                    }
                }
                is SignUpWithAppleViewModel.SignUpWithAppleEvent.SignUpSignedIn -> {
                    // The listener is told before this dialog closes itself.
                    listener?.onFinished()
                    dismiss()
                }
                is SignUpWithAppleViewModel.SignUpWithAppleEvent.SignUpFailed -> {
                    Toast.makeText(context, R.string.kdan_cloud_module_bind_fail, Toast.LENGTH_SHORT).show()
                }
                is SignUpWithAppleViewModel.SignUpWithAppleEvent.SignUpOtpRequired -> {
                    // Any earlier code is cleared, and then loading is set true in both the field
                    // and the LiveData, which the observer below turns into showing the code
                    // panel.
                    requireView().findViewById<View>(R.id.container_registerApple_otpVerify)
                        .findViewById<TextView>(R.id.et_otpVerify_otpInput).text = ""

                    viewModel.loading = true
                    viewModel.loadingLiveData.value = true
                }
            }
            viewModel.eventManager.consume(event)
        }

        viewModel.messageLiveData.observe(viewLifecycleOwner) { msg ->
            requireView().findViewById<View>(R.id.container_registerApple_otpVerify)
                .findViewById<TextView>(R.id.tv_otpVerify_message).text = getString(R.string.kdan_cloud_module_otp_code_sent_to, viewModel.message)
        }

        // Here loading true means the code panel is visible and false hides it, revealing the
        // choice screen again.
        viewModel.loadingLiveData.observe(viewLifecycleOwner) { loading ->
            requireView().findViewById<View>(R.id.container_registerApple_otpVerify).isVisible = loading
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as Listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_dialog_kdancloud_register_apple, container, false)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.btn_registerApple_back).setOnClickListener { dismiss() }
        // Choosing anything other than the "have ID" option empties the email field and drops its
        // focus, so no stale email is submitted later.
        requireView().findViewById<RadioGroup>(R.id.radioGroup_registerApple).setOnCheckedChangeListener { group, checkedId ->
            if (checkedId != requireView().findViewById<RadioButton>(R.id.radioButton_registerApple_haveId).id) {
                requireView().findViewById<TextInputEditText>(R.id.editText_registerApple_bindEmailInput).text = SpannableStringBuilder("")
                requireView().findViewById<TextInputEditText>(R.id.editText_registerApple_bindEmailInput).clearFocus()
            }
        }
        // Touching the email field selects the "have ID" option.
        requireView().findViewById<TextInputEditText>(R.id.editText_registerApple_bindEmailInput).setOnTouchListener { v, event ->
            v.onTouchEvent(event)
            requireView().findViewById<RadioGroup>(R.id.radioGroup_registerApple).check(R.id.radioButton_registerApple_haveId)
            // The touch is forwarded to the field by hand so cursor placement still works;
            // returning true marks it handled.
            true
        }
        requireView().findViewById<TextView>(R.id.btn_registerApple_submit).setOnClickListener {
            // The checked id is matched against the two button ids; with nothing checked (-1)
            // neither branch runs and the click does nothing.
            when (requireView().findViewById<RadioGroup>(R.id.radioGroup_registerApple).checkedRadioButtonId) {
                requireView().findViewById<RadioButton>(R.id.radioButton_registerApple_haveId).id -> {
                    var email: String = requireView().findViewById<TextInputEditText>(R.id.editText_registerApple_bindEmailInput).text.toString()
                    // Blank text or text failing Patterns.EMAIL_ADDRESS shows a toast and stops
                    // before any call to the view model.
                    if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        Toast.makeText(context, R.string.invalid_email_address, Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }

                    // The email is kept in the view model so the code panel text and the later
                    // code submission use the same address.
                    viewModel.message = email
                    viewModel.messageLiveData.value = viewModel.message
                    viewModel.signUp(false, viewModel.message, null)
                }
                requireView().findViewById<RadioButton>(R.id.radioButton_registerApple_newUser).id -> {
                    // Only this branch passes true as the first argument; it sends neither an
                    // email nor a code.
                    viewModel.signUp(true, null, null)
                }
            }
        }

        // Closing the code panel only resets the loading flag, returning to the choice screen
        // without any call to signUp.
        requireView().findViewById<View>(R.id.container_registerApple_otpVerify).findViewById<ImageView>(R.id.btn_otpVerify_back).setOnClickListener {
            viewModel.loading = false
            viewModel.loadingLiveData.value = false
        }
        requireView().findViewById<View>(R.id.container_registerApple_otpVerify).findViewById<TextView>(R.id.tv_otpVerify_done).setOnClickListener {
            var code = requireView().findViewById<View>(R.id.container_registerApple_otpVerify)
                .findViewById<TextView>(R.id.et_otpVerify_otpInput).text.toString()
            // An empty code only shows the errorPwd text in the panel; signUp is not called.
            if (code.isEmpty()) {
                requireView().findViewById<View>(R.id.container_registerApple_otpVerify)
                    .findViewById<TextView>(R.id.tv_otpVerify_error).setText(R.string.errorPwd)
            } else {
                // Repeats the email-linking call with the stored email, now adding the entered
                // code as the third argument.
                viewModel.signUp(false, viewModel.message, code)
            }
        }
    }
}
