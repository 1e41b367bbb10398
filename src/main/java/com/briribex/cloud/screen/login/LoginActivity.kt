/*
 * Runs the login screen: email and password sign-in, "remember me", password reset, and
 * third-party sign-in through Facebook, Google, and Firebase OAuth providers. Buttons and dialog
 * callbacks hand the work to LoginViewModel. A LiveData observer in onCreate turns each LoginState
 * the view model emits into a loading dialog, a toast, a sign-up screen or closing the screen,
 * then consumes the event. Results from Facebook, Google and the third-party sign-up screen come
 * back through onActivityResult. Subclasses supply the sign-up activity classes and the Apple
 * sign-in start.
 */
package com.briribex.cloud.screen.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.OAuthCredential
import com.google.firebase.auth.OAuthProvider
import com.briribex.cloud.model.FirebaseAuthLogin
import com.briribex.cloud.model.ThirdPty
import com.briribex.cloud.screen.KdanCloudBaseActivity
import com.briribex.cloud.screen.fragment.MoreOptionsDialogFragment
import com.briribex.cloud.screen.fragment.ResetPwdDialogFragment
import com.briribex.cloud.screen.model.ForgetPasswordSingle
import com.briribex.cloud.screen.signup.SignUpActivity
import com.briribex.cloud.screen.signup.SignUpWithAppleDialogFragment
import com.briribex.cloud.screen.signup.SignUpWithThirdPtyActivity
import com.briribex.cloud.tool.ToolUtil
import com.briribex.android.velderex.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.operators.single.SingleCreate
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import login.thirdparty.LoginViewModel
import login.thirdparty.LoginViewModel.LoginState
import login.thirdparty.RxErrorLogger
import login.thirdparty.SignInErrorConsumer
import login.thirdparty.SignInFinishedAction
import login.thirdparty.SignInResponseConsumer
import login.thirdparty.SignInStartedConsumer
import login.thirdparty.FacebookLoginCallback
import app.legal.LegalTextLinker
import facebook.FacebookPermissions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Abstract base for the login screen; it also acts as listener for the reset-password,
 * more-options and Apple sign-up dialogs.
 */
abstract class LoginActivity : KdanCloudBaseActivity(), ResetPwdDialogFragment.ResetPwdListener,
        MoreOptionsDialogFragment.OptionSelectListener,
        SignUpWithAppleDialogFragment.Listener {

    /**
     * Activity launched with request code 5567 when a third-party account has no linked account
     * yet.
     */
    abstract fun getSignUpWithThirdPtyClass(): Class<out SignUpWithThirdPtyActivity>
    abstract fun getSignUpClass(): Class<out SignUpActivity>

    /**
     * Resolved through Koin; holds the user preferences, sign-in clients and the event stream
     * observed in onCreate.
     */
    val viewModel: LoginViewModel by viewModel()

    /**
     * Views are looked up once through findViewCached on first access, so they must not be read
     * before setContentView in onCreate.
     */
    val emailEditText: EditText by lazy { findViewCached(R.id.et_login_email) as TextInputEditText }
    private val emailTextInputLayout: TextInputLayout by lazy { findViewCached(R.id.viewGroup_login_email) as TextInputLayout }
    val passwordEditText: EditText by lazy { findViewCached(R.id.et_login_password) as TextInputEditText }
    protected val passwordTextInputLayout: TextInputLayout by lazy { findViewCached(R.id.viewGroup_login_password) as TextInputLayout }
    protected val rememberMeCheckBox: CheckBox by lazy { findViewCached(R.id.cb_login_rememberMe) as CheckBox }
    /**
     * Assigned in onCreate; onOptionSelected uses it, so it is only valid after onCreate has run.
     */
    lateinit var auth: FirebaseAuth
    abstract fun startAppleSignIn()

    /**
     * Closes the login screen when one of the implemented listener interfaces reports it has
     * finished.
     */
    override fun onFinished() {
        finish()
    }

    /**
     * Sends a password reset for the given email on an IO thread and delivers the outcome on the
     * main thread. Subscription start, finish, success and error each go to handlers built around
     * the view model.
     */
    override fun onResetPwdSend(email: String) {
        Log.d("status", "On send email : $email")
        // Drops any reset or token request still in flight, so at most one is tracked by
        // tokenDisposable.
        viewModel.tokenDisposable?.dispose()
        viewModel.tokenDisposable = SingleCreate(ForgetPasswordSingle(viewModel.user, email))
                .doOnSubscribe(SignInStartedConsumer(viewModel))
                .doFinally(SignInFinishedAction(viewModel))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SignInResponseConsumer(viewModel), SignInErrorConsumer(viewModel))
    }

    /**
     * Starts the Firebase provider sign-in for the chosen option using its oauthUrl. On success it
     * pulls the token each backend needs from the OAuthCredential and passes it to
     * viewModel.signIn; on failure it logs the exception and shows a login-failed toast.
     */
    override fun onOptionSelected(option: FirebaseAuthLogin) {
        val oAuthProvider = OAuthProvider.newBuilder(option.oauthUrl).build()
        auth.startActivityForSignInWithProvider(this, oAuthProvider)
                .addOnSuccessListener(TaskExecutors.MAIN_THREAD) { authResult: AuthResult? ->
                    val localCredential = authResult?.credential
                    // Stays empty when the result has no OAuthCredential or that credential has no
                    // access token.
                    var accessToken = ""
                    if (localCredential is OAuthCredential) {
                        accessToken = localCredential.accessToken ?: ""
                    }
                    when (option) {
                        // Twitter sign-in sends both the access token and the credential secret,
                        // with the secret falling back to an empty string.
                        FirebaseAuthLogin.TWITTER -> {
                            var secret = ""
                            val credential = authResult!!.credential
                            if (credential is OAuthCredential) {
                                if (credential.secret != null) {
                                    secret = credential.secret!!
                                }
                            }
                            viewModel.signIn(ThirdPty.Twitter, accessToken, secret)
                        }
                        FirebaseAuthLogin.APPLE -> {
                            // Apple sign-in uses the ID token rather than the access token and
                            // sends no secondary value.
                            var tokenId = ""
                            val credential = authResult?.credential
                            if (credential is OAuthCredential) {
                                if (credential.idToken != null) {
                                    tokenId = credential.idToken!!
                                }
                            }
                            viewModel.signIn(ThirdPty.Apple, tokenId, null)
                        }
                        FirebaseAuthLogin.MICROSOFT -> {
                            viewModel.signIn(ThirdPty.Microsoft, accessToken, null)
                        }
                        else -> {
                        }
                    }
                }
                .addOnFailureListener(TaskExecutors.MAIN_THREAD) {
                    // Only prints the stack trace; the toast on the next line is all the user
                    // sees.
                    ExceptionLogger.onFailure(it)
                    Toast.makeText(this, R.string.kdan_cloud_module_login_login_failed, Toast.LENGTH_SHORT).show()
                }
    }


    // Request code 5566: Google sign-in, 5567: sign-up with a third-party account
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The Facebook callback manager sees every result first; when it reports the result as
        // handled, nothing else runs.
        if (viewModel.facebookCallbackManager.onActivityResult(requestCode, resultCode, data)) {
            return
        }
        if (requestCode == 5566 && resultCode == Activity.RESULT_OK) {
            // A null intent ends handling here without calling super.
            val signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data ?: return)
            Log.d("status", "login code : ${signInResult?.status}")
            // The when covers a nullable Boolean: null means the result or its status was missing,
            // and nothing happens.
            when (signInResult?.status?.isSuccess) {
                // A successful result with no ID token sends nothing to the view model and shows
                // no toast.
                true -> signInResult.signInAccount?.idToken?.let { viewModel.signIn(ThirdPty.Google, it, null) }
                false -> Toast.makeText(this, R.string.kdan_cloud_module_google_login_failed, Toast.LENGTH_SHORT).show()
                null -> Unit
            }
            // Returns so that a successful 5566 result is not passed to super; a result that is
            // not OK falls through to super instead.
            return
        }
        // 5567 comes back from SignUpWithThirdPtyActivity; a successful sign-up closes this screen
        // too.
        if (requestCode == 5567 && resultCode == Activity.RESULT_OK) {
            finish()
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the layout extend over the full screen area.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        setContentView(R.layout.activity_kdancloud_login)
        // Sets the process-wide RxJava error handler, replacing any handler set before for every
        // Rx chain in the app.
        RxJavaPlugins.setErrorHandler(RxErrorLogger)

        // Must be set before onOptionSelected can run.
        auth = FirebaseAuth.getInstance()

        val user = viewModel.user
        // Restores saved fields only when "isRemember" was stored as true; otherwise the fields
        // stay blank and the box unchecked.
        if (user.preferences.getBoolean("isRemember", false)) {
            emailEditText.setText(user.preferences?.getString("email", "") ?: "")
            passwordEditText.setText(user.preferences.getString("password", "") ?: "")
            rememberMeCheckBox.isChecked = true
        }

        // Reacts to each non-null LoginState and then consumes it. For example, Started shows the
        // loading dialog, Finished hides it, and Succeeded closes the screen.
        viewModel.eventManager.events.observe(this, Observer<LoginState?> { event ->
            if (event == null) return@Observer
            when (event) {
                is LoginState.SigningIn, is LoginState.Started -> showLoadingDialog()
                is LoginState.Completed, is LoginState.Finished -> hideLoadingDialog()
                is LoginState.Succeeded -> finish()
                is LoginState.Failed -> Toast.makeText(this, R.string.kdan_cloud_module_login_login_failed, Toast.LENGTH_SHORT).show()
                is LoginState.Idle -> Unit
                is LoginState.AccountLinkRequired -> {
                    // An empty token cannot start the third-party sign-up, so it is reported as a
                    // plain login failure.
                    if (event.thirdPtyToken.isNotEmpty()) {
                        SignUpWithThirdPtyActivity.start(this,
                                getSignUpWithThirdPtyClass(),
                                event.thirdPty,
                                event.thirdPtyToken,
                                event.secondaryToken,
                                5567)
                    } else {
                        Toast.makeText(this, R.string.kdan_cloud_module_login_login_failed, Toast.LENGTH_SHORT).show()
                    }
                }
                is LoginState.AppleTokenRequired -> {
                    // Same rule for Apple: the sign-up dialog opens only with a non-empty token.
                    if (event.appleToken.isNotEmpty()) {
                        SignUpWithAppleDialogFragment.showSignUpDialog(supportFragmentManager, event.appleToken)
                    } else {
                        Toast.makeText(this, R.string.kdan_cloud_module_login_login_failed, Toast.LENGTH_SHORT).show()
                    }
                }
                is LoginState.Verified -> Toast.makeText(this, R.string.resetPwd_success, Toast.LENGTH_SHORT).show()
                is LoginState.ErrorWithCode -> {
                    // Maps error codes to messages: 0 (DEFAULT_CODE) gives resetPwd_fail and 1
                    // gives the generic error. Any other code, such as 2, shows nothing.
                    val code = when (event.code) {
                        DEFAULT_CODE -> R.string.resetPwd_fail
                        1 -> R.string.error
                        else -> null
                    }
                    if (code != null) {
                        Toast.makeText(this, code, Toast.LENGTH_SHORT).show()
                    }
                }
                is LoginState.FacebookError -> Toast.makeText(this, R.string.kdan_cloud_module_facebook_login_failed, Toast.LENGTH_SHORT).show()
            }
            // Marks the event as handled in the event manager once it has been acted on.
            viewModel.eventManager.consume(event)
        })

        // Turns the terms text into clickable legal links.
        LegalTextLinker.applyLegalLinks(findViewCached(R.id.tv_login_terms) as TextView, this)

        emailEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Clears the validation error as soon as the user edits the field; the password
                // watcher below does the same.
                emailTextInputLayout.error = null
            }
        })

        passwordEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                passwordTextInputLayout.error = null
            }
        })

        (findViewCached(R.id.btn_login_signin) as Button).setOnClickListener {
            // Each check sets its own field error, and login starts only when all checks pass. For
            // example, "abc" with password "pw" sets the invalid-email error, and no login starts.
            val accountEmail: String = emailEditText.text.toString()
            val password: String = passwordEditText.text.toString()
            if (accountEmail.isEmpty()) {
                emailTextInputLayout.error = getString(R.string.kdan_cloud_module_email_empty)
            }
            if (password.isEmpty()) {
                passwordTextInputLayout.error = getString(R.string.kdan_cloud_module_password_empty)
            }
            // Uses the platform's email pattern. The invalid-email error only appears for
            // non-empty input, so an empty field keeps the "empty" message.
            val isEmailCorrect = Patterns.EMAIL_ADDRESS.matcher(accountEmail).matches()
            val isRemember = rememberMeCheckBox.isChecked
            if (accountEmail.isNotEmpty() && !isEmailCorrect) {
                emailTextInputLayout.error = getString(R.string.kdan_cloud_module_email_invalid)
            }
            if (accountEmail.isNotEmpty() && isEmailCorrect && password.isNotEmpty()) {
                // Clears the stored user state and any Facebook session before an email login.
                viewModel.user.reset()
                viewModel.facebookLoginManager.logOut()
                val editor = viewModel.user.editor
                // Each put is followed by a synchronous commit, so the flag is written before the
                // credentials.
                editor.putBoolean("isRemember", isRemember)
                editor.commit()
                // Remembered credentials are cleared when "remember me" is off
                if (isRemember) {
                    editor.putString("email", accountEmail)
                    editor.commit()
                    editor.putString("password", password)
                    editor.commit()
                } else {
                    editor.putString("email", "")
                    editor.commit()
                    editor.putString("password", "")
                    editor.commit()
                }
                // Cancels any job held in loginJob, then runs login on the IO dispatcher inside
                // the view model's scope.
                viewModel.loginJob?.cancel()
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.login(accountEmail, password)
                }
            }
        }

        (findViewCached(R.id.btn_login_createNewAccount) as Button).setOnClickListener {
            // Sign-up replaces this screen rather than stacking on top of it.
            startActivity(createSignUpIntent())
            finish()
        }


        (findViewCached(R.id.btn_login_facebook) as Button).setOnClickListener {
            // Logs out and resets first, then registers the callback before the login call. The
            // Facebook result returns through onActivityResult, where facebookCallbackManager
            // receives it first.
            viewModel.facebookLoginManager.logOut()
            viewModel.user.reset()
            viewModel.facebookLoginManager.registerCallback(viewModel.facebookCallbackManager, FacebookLoginCallback(viewModel))
            viewModel.facebookLoginManager.logInWithReadPermissions(this, FacebookPermissions.READ_PERMISSIONS)
        }

        (findViewCached(R.id.btn_login_google) as Button).setOnClickListener {
            // Signs out and revokes the previous Google session before launching the sign-in
            // intent. Its result comes back under request code 5566.
            viewModel.user.reset()
            viewModel.googleSignInClient.signOut()
            viewModel.googleSignInClient.revokeAccess()
            startActivityForResult(viewModel.googleSignInClient.signInIntent, 5566)
        }

        (findViewCached(R.id.btn_login_more_options) as Button).visibility =  if (FirebaseAuthLogin.values().isEmpty()) View.INVISIBLE else View.VISIBLE
        (findViewCached(R.id.btn_login_more_options) as Button).setOnClickListener {
            // Opens the dialog with no options excluded; the pick comes back through
            // onOptionSelected.
            MoreOptionsDialogFragment.showExcludingOptions(supportFragmentManager, emptyList())
        }

        (findViewCached(R.id.btn_login_passwordHelp) as TextView).setOnClickListener {
            // When the dialog sends its email, it reaches onResetPwdSend through ResetPwdListener.
            val fragment = ResetPwdDialogFragment()
            fragment.show(supportFragmentManager, fragment.dialogTag)
        }

        (findViewCached(R.id.btn_login_back) as ImageView).setOnClickListener {
            // Hides the keyboard before going back.
            ToolUtil.hideKeyboard(this)
            onBackPressed()
        }
    }

    /**
     * Open so that subclasses can add extras to the sign-up intent or replace it.
     */
    open fun createSignUpIntent(): Intent {
        return Intent(this, getSignUpClass())
    }

    /**
     * Failure listener used only to print the stack trace of a failed provider sign-in.
     */
    private object ExceptionLogger : OnFailureListener {
        override fun onFailure(exception: Exception) = exception.printStackTrace()
    }

    /**
     * Created on first lookup; it maps view ids to the views found.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Returns the cached view for an id, calling findViewById on a miss. A null result is stored
     * but treated as a miss, so an id missing from the layout is looked up again on every call.
     */
    open fun findViewCached(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var result = viewCache!![id]
        if (result == null) {
            result = findViewById(id)
            viewCache!![id] = result
        }
        return result
    }

    companion object {
        /**
         * Error code that ErrorWithCode maps to the reset-password failure message.
         */
        const val DEFAULT_CODE = 0
    }
}
