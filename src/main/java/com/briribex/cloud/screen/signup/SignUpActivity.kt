/*
 * Runs a sign-up screen that registers an account from name, email and password, or hands off to
 * Facebook, Google or the Firebase OAuth options picked in a dialog. Button handlers start each
 * flow through the shared view model, whose event live data carries outcomes back to one observer
 * that shows loading, toasts, dialogs or the next screen and then consumes the event. Facebook and
 * Google results come back through onActivityResult, and OAuth options through onOptionSelected.
 * Subclasses supply the login and third-party activity classes and may override onSignUpFinished.
 * Views are looked up through findCachedView, which fills a map lazily.
 */
package com.briribex.cloud.screen.signup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer

import app.cloud.auth.CloudSignInViewModel
import app.cloud.auth.CloudSignInViewModel.CloudSignInEvent
import app.cloud.auth.FacebookLoginCallback
import app.cloud.auth.SignInErrorConsumer
import app.cloud.auth.SignInResultConsumer
import app.cloud.auth.SignInStartedConsumer
import app.cloud.auth.ClearSignInDisposableAction
import app.cloud.auth.TextInputErrorWatcher
import app.legal.LegalTextLinker
import facebook.FacebookPermissions

import com.google.android.gms.auth.api.Auth
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.OAuthCredential
import com.google.firebase.auth.OAuthProvider
import com.briribex.android.velderex.R
import com.briribex.cloud.model.FirebaseAuthLogin
import com.briribex.cloud.model.ThirdPty
import com.briribex.cloud.screen.KdanCloudBaseActivity
import com.briribex.cloud.screen.fragment.MoreOptionsDialogFragment
import com.briribex.cloud.screen.login.LoginActivity
import com.briribex.cloud.screen.model.RegisterUserSingle
import com.briribex.cloud.tool.ToolUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.operators.single.SingleCreate
import io.reactivex.schedulers.Schedulers

import org.koin.androidx.viewmodel.ext.android.viewModel

import java.util.HashMap

/**
 * Abstract so each subclass chooses which login and third-party sign-up activities to open. It
 * also receives the chosen OAuth option from the more-options dialog and the finish callback from
 * the Apple dialog.
 */
abstract class SignUpActivity : KdanCloudBaseActivity(), MoreOptionsDialogFragment.OptionSelectListener, SignUpWithAppleDialogFragment.Listener {

    /**
     * Holds the state every handler here shares: the event manager, the pending registration
     * disposable, the Facebook and Google clients and the cloud user.
     */
    private val viewModel: CloudSignInViewModel by viewModel()

    /**
     * Resolved on first access, which happens after setContentView. Reading it earlier would find
     * no view, and the non-null cast would throw.
     */
    private val alreadyHaveIdButton by lazy {
        findCachedView(R.id.btn_signUp_alreadyHaveID) as Button
    }

    private val facebookButton by lazy {
        findCachedView(R.id.btn_signUp_facebook) as Button
    }

    private val googleButton by lazy {
        findCachedView(R.id.btn_signUp_google) as Button
    }

    /**
     * Assigned in onCreate and used by onOptionSelected, so OAuth sign-in works only after
     * onCreate has run.
     */
    lateinit var auth: FirebaseAuth

    /**
     * Created on the first findCachedView call. It maps a view id to the view found for it.
     */
    var viewCache: HashMap<Int, View?>? = null

    abstract fun getLoginActivityClass(): Class<out LoginActivity>

    abstract fun getThirdPartyActivityClass(): Class<out SignUpWithThirdPtyActivity>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        setContentView(R.layout.activity_kdancloud_signup)

        auth = FirebaseAuth.getInstance()

        (findCachedView(R.id.btn_signUp_back) as ImageView).setOnClickListener {
            // Hides the keyboard before leaving so it does not stay open over the previous screen.
            ToolUtil.hideKeyboard(this@SignUpActivity)
            onBackPressed()
        }

        val txtViewTerm = findCachedView(R.id.tv_signUp_terms) as TextView
        LegalTextLinker.applyLegalLinks(txtViewTerm, this)

        alreadyHaveIdButton.setOnClickListener {
            val activityClazz = getLoginActivityClass()
            startActivity(Intent(this, activityClazz))
            // Finishing keeps the sign-up screen off the back stack once login opens.
            finish()
        }

        facebookButton.setOnClickListener {
            // Ends the cloud, Facebook and Google sessions before a new Facebook login starts. The
            // callback is registered on every click, and the result arrives through
            // callbackManager in onActivityResult.
            viewModel.kdanCloudUser.logout()
            viewModel.facebookLoginManager.logOut()
            viewModel.googleSignInClient.signOut()
            viewModel.facebookLoginManager.registerCallback(viewModel.callbackManager, FacebookLoginCallback(viewModel))
            viewModel.facebookLoginManager.logInWithReadPermissions(this, FacebookPermissions.READ_PERMISSIONS)
        }

        googleButton.setOnClickListener {
            // Logs out the cloud user and Facebook, then launches the Google picker. Its result
            // returns to onActivityResult under RC_GOOGLE_SIGN_IN.
            viewModel.kdanCloudUser.logout()
            viewModel.facebookLoginManager.logOut()
            val intent = viewModel.googleSignInClient.signInIntent
            startActivityForResult(intent, RC_GOOGLE_SIGN_IN)
        }

        // 顯示更多登入選項
        val moreOptionsButton = findCachedView(R.id.btn_signUp_moreOptions) as Button
        // The button shows whenever FirebaseAuthLogin has any constants. INVISIBLE keeps its
        // layout space when it is hidden.
        moreOptionsButton.visibility = if (FirebaseAuthLogin.values().isNotEmpty()) View.VISIBLE else View.INVISIBLE
        (findCachedView(R.id.btn_signUp_moreOptions) as Button).setOnClickListener {
            // An empty exclusion list offers every option, and the choice comes back in
            // onOptionSelected.
            MoreOptionsDialogFragment.showExcludingOptions(supportFragmentManager, emptyList())
        }

        // Bound to this activity's lifecycle, and null events are ignored.
        viewModel.eventManager.liveData.observe(this, Observer<CloudSignInEvent?> { event ->
            if (event != null) {
                when (event) {
                    is CloudSignInEvent.SignInLoading -> showLoadingDialog()
                    is CloudSignInEvent.SignInFinished -> hideLoadingDialog()
                    is CloudSignInEvent.SignInVerified -> {
                        // A completed registration or third-party sign-in: the hook runs, then the
                        // screen closes.
                        onSignUpFinished()
                        finish()
                    }
                    is CloudSignInEvent.SignInNeedsSignUp -> {
                        // Shows the email-already-exists message.
                        Toast.makeText(this, R.string.kdan_cloud_module_register_email_existed, Toast.LENGTH_SHORT).show()
                    }
                    is CloudSignInEvent.SignInFailed -> {
                        Toast.makeText(this, R.string.kdan_cloud_module_register_failed, Toast.LENGTH_SHORT).show()
                    }
                    is CloudSignInEvent.SignInCancelled -> {
                        Toast.makeText(this, R.string.kdan_cloud_module_facebook_login_failed, Toast.LENGTH_SHORT).show()
                    }
                    is CloudSignInEvent.ThirdPartySignIn -> {
                        val activityClazz = getThirdPartyActivityClass()
                        // Opens the third-party sign-up screen for a result. A RESULT_OK under
                        // RC_LOGIN_WITH_THIRD_PARTY later finishes this screen.
                        SignUpWithThirdPtyActivity.start(this, activityClazz, event.thirdPty, event.thirdPtyToken, event.secondaryToken, RC_LOGIN_WITH_THIRD_PARTY)
                    }
                    is CloudSignInEvent.AppleSignIn -> {
                        // An empty Apple token shows a login-failed message instead of the Apple
                        // dialog.
                        if (event.appleToken.isEmpty()) {
                            Toast.makeText(this, R.string.kdan_cloud_module_login_login_failed, Toast.LENGTH_SHORT).show()
                        } else {
                            SignUpWithAppleDialogFragment.showSignUpDialog(supportFragmentManager, event.appleToken)
                        }
                    }
                    else -> hideLoadingDialog()
                }

                // Every non-null event is consumed after its branch has run.
                viewModel.eventManager.consume(event)
            }
        })

        setupViews()
    }

    private fun setupViews() {
        val nameEmptyError = getString(R.string.kdan_cloud_module_name_empty)
        val emailEmptyError = getString(R.string.kdan_cloud_module_email_empty)
        val passwordEmptyError = getString(R.string.kdan_cloud_module_password_empty)
        val emailInvalidError = getString(R.string.kdan_cloud_module_email_invalid)

        val etName = findCachedView(R.id.et_signUp_name) as TextInputEditText
        val viewGroupName = findCachedView(R.id.viewGroup_signup_name) as TextInputLayout
        etName.addTextChangedListener(TextInputErrorWatcher(viewGroupName))

        val etPassword = findCachedView(R.id.et_signUp_password) as TextInputEditText
        val viewGroupPassword = findCachedView(R.id.viewGroup_signup_password) as TextInputLayout
        etPassword.addTextChangedListener(TextInputErrorWatcher(viewGroupPassword))

        val etEmail = findCachedView(R.id.et_signUp_email) as TextInputEditText
        val viewGroupEmail = findCachedView(R.id.viewGroup_signup_email) as TextInputLayout
        etEmail.addTextChangedListener(TextInputErrorWatcher(viewGroupEmail))

        (findCachedView(R.id.btn_signUp_submit) as Button).setOnClickListener {
            val etName = findCachedView(R.id.et_signUp_name) as TextInputEditText
            val name = etName.text.toString()

            val etEmail = findCachedView(R.id.et_signUp_email) as TextInputEditText
            val email = etEmail.text.toString()

            val etPassword = findCachedView(R.id.et_signUp_password) as TextInputEditText
            val password = etPassword.text.toString()

            // The whole string must match the platform email pattern, so text with trailing spaces
            // fails.
            val isEmailValid = Patterns.EMAIL_ADDRESS.matcher(email).matches()
            // Sets a length error on the password field. For example, 7 characters gives the
            // minimum message and 65 gives the maximum message. An empty password has length 0 and
            // first gets the minimum message, which the empty-password check below then replaces.
            when {
                password.length < 8 -> {
                    (findCachedView(R.id.viewGroup_signup_password) as TextInputLayout).apply {
                        error = null
                        error = getString(R.string.kdan_cloud_module_register_input_hint_password_minimum_chars)
                    }
                }
                password.length > 64 -> {
                    (findCachedView(R.id.viewGroup_signup_password) as TextInputLayout).apply {
                        error = null
                        error = getString(R.string.kdan_cloud_module_register_maximum_of_64_characters)
                    }
                }
            }

            // Each field is checked on its own, so every problem shows at once rather than only
            // the first.
            if (name.isEmpty()) {
                (findCachedView(R.id.viewGroup_signup_name) as TextInputLayout).apply {
                    error = null
                    error = nameEmptyError
                }
            }

            if (email.isEmpty()) {
                (findCachedView(R.id.viewGroup_signup_email) as TextInputLayout).apply {
                    error = null
                    error = emailEmptyError
                }
            }

            if (password.isEmpty()) {
                (findCachedView(R.id.viewGroup_signup_password) as TextInputLayout).apply {
                    error = null
                    error = passwordEmptyError
                }
            }

            // Runs only when the email is not empty, so an empty email shows just the empty
            // message.
            if (email.isNotEmpty() && !isEmailValid) {
                (findCachedView(R.id.viewGroup_signup_email) as TextInputLayout).apply {
                    error = null
                    error = emailInvalidError
                }
            }

            // Submits only when every rule passes. For example, an 8-character password, a
            // non-empty name and a matching email submit, while a 64-character password still
            // passes and 65 does not.
            if (password.length in 8..64 && name.isNotEmpty() && email.isNotEmpty() && isEmailValid) {
                viewModel.eventManager.post(CloudSignInEvent.SignInLoading())
                // Disposes any earlier registration so only the newest one reports back. The new
                // Single runs on the io scheduler and delivers on the main thread, and the
                // doFinally action runs on success, error or disposal.
                viewModel.pendingDisposable?.dispose()
                // Registers the account in the background and reports the outcome back to the view model
                viewModel.pendingDisposable = SingleCreate(RegisterUserSingle(viewModel.kdanCloudUser, email, password, name))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(SignInStartedConsumer(viewModel))
                    .doFinally(ClearSignInDisposableAction(viewModel))
                    .subscribe(SignInResultConsumer(viewModel), SignInErrorConsumer(viewModel))
            }
        }
    }

    /**
     * Called right before the activity finishes after a successful sign-up.
     */
    open fun onSignUpFinished() {
    }

    /**
     * Called by the Apple sign-up dialog.
     */
    override fun onFinished() {
        // This takes the same exit as SignInVerified: the hook runs first, then the screen
        // finishes.
        onSignUpFinished()
        finish()
    }

    override fun onOptionSelected(option: FirebaseAuthLogin) {
        // Builds the Firebase OAuth provider from the option's oauthUrl.
        val provider = OAuthProvider.newBuilder(option.oauthUrl)

        // Apple passes its id token, Microsoft its access token, and Twitter its access token plus
        // secret. Other options send nothing, and a failure prints the stack trace and shows a
        // login-failed message.
        auth.startActivityForSignInWithProvider(this, provider.build()).addOnSuccessListener {
            // A credential that is null or not an OAuthCredential gives an empty access token
            // rather than null.
            val credential = it?.credential as? OAuthCredential
            val accessToken = credential?.accessToken.orEmpty()

            when (option) {
                FirebaseAuthLogin.APPLE -> {
                    // Apple uses the id token, not the access token.
                    val token = (it?.credential as? OAuthCredential)?.idToken.orEmpty()
                    viewModel.signIn(ThirdPty.Apple, token, null)
                }
                FirebaseAuthLogin.MICROSOFT -> viewModel.signIn(ThirdPty.Microsoft, accessToken, null)
                FirebaseAuthLogin.TWITTER -> {
                    // The secret falls back to an empty string when the credential is not an
                    // OAuthCredential.
                    val secret = (it.credential as? OAuthCredential)?.secret.orEmpty()
                    viewModel.signIn(ThirdPty.Twitter, accessToken, secret)
                }
                else -> {
                }
            }
        }.addOnFailureListener {
            // Prints the trace and shows a login-failed message.
            it.printStackTrace()
            Toast.makeText(this, R.string.kdan_cloud_module_login_login_failed, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Facebook's callback manager handles the result first, and a handled result stops here.
        if (viewModel.callbackManager.onActivityResult(requestCode, resultCode, data)) {
            return
        }

        // A successful third-party sign-up closes this screen. Execution still continues to the
        // Google check and then to super.
        if (requestCode == RC_LOGIN_WITH_THIRD_PARTY && resultCode == Activity.RESULT_OK) {
            finish()
        }

        if (requestCode == RC_GOOGLE_SIGN_IN && resultCode == Activity.RESULT_OK) {
            // A null intent returns without calling super.
            val signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data ?: return)

            if (signInResult?.isSuccess == true) {
                // With no id token nothing happens and no message shows.
                signInResult.signInAccount?.idToken?.let {
                    viewModel.eventManager.post(CloudSignInEvent.SignInLoading())
                    viewModel.signIn(ThirdPty.Google, it, null)
                }
            } else if (signInResult?.isSuccess == false) {
                Toast.makeText(this, R.string.kdan_cloud_module_google_login_failed, Toast.LENGTH_SHORT).show()
            }
            // A successful Google request returns here and never reaches super.
            return
        }
        // Cancelled Google sign-ins, third-party results and every other request code reach super.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Looks the id up in the cache and falls back to findViewById. A null result is stored but
     * retried on the next call, since a null entry is treated as a miss.
     */
    open fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    companion object {

        /**
         * The request code that marks a Google sign-in result in onActivityResult.
         */
        const val RC_GOOGLE_SIGN_IN = 5566

        /**
         * The request code that marks the third-party sign-up screen's result. It differs from
         * RC_GOOGLE_SIGN_IN, so the two results cannot be confused.
         */
        const val RC_LOGIN_WITH_THIRD_PARTY = 5567
    }
}
