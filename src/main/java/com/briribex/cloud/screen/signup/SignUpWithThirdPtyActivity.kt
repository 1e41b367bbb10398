/*
 * Lets a user who has signed in with a third-party account either create a new account from that
 * account and an email, or link it to an existing account by email and password. The provider,
 * token and secret arrive as Intent extras written by start and are read lazily on first use.
 * onCreate wires one button to each path, and each button calls a private LoginViewModel extension
 * in the companion that builds and subscribes an RxJava Single. The screen reacts only to
 * LoginEvent values observed from the view model's events, consuming each one after handling it.
 * Subclasses supply onSignUpCompleted, which runs on the Unauthorized event.
 */
package com.briribex.cloud.screen.signup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.cloud.auth.ErrorConsumerAlt as BindErrorConsumer
import app.cloud.auth.FinishActionAlt as BindFinallyAction
import app.cloud.auth.LoadingConsumer as BindSubscribeConsumer
import app.cloud.auth.UserResponseConsumerAlt as BindSuccessConsumer
import app.cloud.auth.LoginViewModel
import app.cloud.auth.ErrorConsumer as SignUpErrorConsumer
import app.cloud.auth.FinishAction as SignUpFinallyAction
import app.cloud.auth.SubscribeConsumer as SignUpSubscribeConsumer
import app.cloud.auth.UserResponseConsumer as SignUpSuccessConsumer
import com.briribex.android.velderex.R
import com.briribex.cloud.model.ThirdPty
import com.briribex.cloud.screen.KdanCloudBaseActivity
import com.briribex.cloud.screen.model.KdanCloudUser
import com.briribex.cloud.screen.util.EditTextHelper
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.koin.androidx.viewmodel.ext.android.viewModel
import textwatcher.ButtonEnabledWatcher

/**
 * Provides 2 options: 1. Start own account with third party account. 2. Connect to exist account.
 */
abstract class SignUpWithThirdPtyActivity : KdanCloudBaseActivity() {

    /**
     * Finds the ThirdPty whose provider string equals the extra; a missing extra becomes "", and a
     * value that matches no entry gives null, which makes onCreate close the screen.
     */
    private val thirdPty: ThirdPty? by lazy { intent.getStringExtra(EXTRA_THIRD_PTY).orEmpty().let { value -> ThirdPty.values().firstOrNull { it.provider == value } } }
    /**
     * Because of orEmpty, this and thirdPtySecret hold "" rather than null when the extra was
     * never put, for example when start got a null secret.
     */
    private val thirdPtyToken: String? by lazy { intent.getStringExtra(EXTRA_THIRD_PTY_TOKEN).orEmpty() }
    private val thirdPtySecret: String? by lazy { intent.getStringExtra(EXTRA_THIRD_PTY_SECRET).orEmpty() }
    /**
     * Obtained through Koin's viewModel delegate, so the same LoginViewModel instance is kept
     * across configuration changes of this activity.
     */
    private val viewModel by viewModel<LoginViewModel>()

    /**
     * These lazy lookups must first be read after setContentView in onCreate, or findViewById
     * returns null.
     */
    private val tv_registerThirdPty_title by lazy { findViewById<TextView>(R.id.tv_registerThirdPty_title) }
    private val tv_registerThirdPty_connectTitle by lazy { findViewById<TextView>(R.id.tv_registerThirdPty_connectTitle) }
    private val btn_registerThirdPty_back by lazy { findViewById<ImageView>(R.id.btn_registerThirdPty_back) }
    private val btn_registerThirdPty_submit by lazy { findViewById<Button>(R.id.btn_registerThirdPty_submit) }
    private val btn_registerThirdPty_connect by lazy { findViewById<Button>(R.id.btn_registerThirdPty_connect) }
    private val et_registerThirdPty_newEmail by lazy { findViewById<EditText>(R.id.et_registerThirdPty_newEmail) }
    private val et_registerThirdPty_oldEmail by lazy { findViewById<EditText>(R.id.et_registerThirdPty_oldEmail) }
    private val et_registerThirdPty_password by lazy { findViewById<EditText>(R.id.et_registerThirdPty_password) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kdancloud_register_thirdpty)

        // Copied into a local val so the null check smart-casts it to ThirdPty for the click
        // listeners below.
        val provider = thirdPty
        // Without a known provider there is nothing to register with, so the screen shows an error
        // and leaves before any listener is attached.
        if (provider == null) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show()
            onBackPressed()
            return
        }

        val appName = getString(provider.appNameRes)
        // Both titles use the same format string filled with the provider's app name.
        tv_registerThirdPty_title.text = getString(R.string.kdan_cloud_module_bind_already_have_title, appName)
        tv_registerThirdPty_connectTitle.text = getString(R.string.kdan_cloud_module_bind_already_have_title, appName)

        btn_registerThirdPty_back.setOnClickListener { onBackPressed() }

        // Both action buttons start disabled and stay off until their input fields have text.
        btn_registerThirdPty_submit.isClickable = false
        btn_registerThirdPty_submit.isEnabled = false

        btn_registerThirdPty_connect.isClickable = false
        btn_registerThirdPty_connect.isEnabled = false

        // Only the new-email field gates the submit button.
        listOf(et_registerThirdPty_newEmail).let { editTexts ->
            editTexts.forEach { it.addTextChangedListener(ButtonEnabledWatcher(btn_registerThirdPty_submit)) }
        }

        // The connect button depends on both the old email and the password field.
        listOf(et_registerThirdPty_oldEmail, et_registerThirdPty_password).let { allEditTexts ->
            EditTextHelper.checkNullableAndEnableBtn(allEditTexts.toTypedArray(), btn_registerThirdPty_connect, this)
        }

        btn_registerThirdPty_submit.setOnClickListener {

            val email = et_registerThirdPty_newEmail.text.toString()

            // An empty token means the extra was missing, so no request is sent and only a toast
            // is shown.
            if(getToken().isEmpty()){
                Toast.makeText(applicationContext, getString(R.string.error), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Passes thirdPtySecret, which is "" rather than null when no secret was put.
            getViewModel().signUpWithThirdPty(provider = provider, token = getToken(), email = email, secret = thirdPtySecret)
        }

        btn_registerThirdPty_connect.setOnClickListener {
            if(getToken().isEmpty()){
                Toast.makeText(applicationContext, getString(R.string.error), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            val email = et_registerThirdPty_oldEmail.text.toString()
            val password = et_registerThirdPty_password.text.toString()

            getViewModel().bindExistThirdPty(provider = provider, token = getToken(), email = email, password = password, secret = thirdPtySecret)
        }

        // Maps each LoginEvent to a UI reaction and then consumes it, so one emission is handled
        // once.
        viewModel.events.liveData.observe(this, Observer { event ->
            if (event != null) {
                when (event) {
                    LoginViewModel.LoginEvent.Loading -> { showLoadingDialog() }
                    LoginViewModel.LoginEvent.Finished -> { hideLoadingDialog() }
                    // RESULT_OK reaches the caller's onActivityResult under the requestCode given
                    // to start.
                    LoginViewModel.LoginEvent.Success -> { setResult(Activity.RESULT_OK); finish() }
                    LoginViewModel.LoginEvent.Failure -> { Toast.makeText(this, getString(R.string.kdan_cloud_module_bind_fail), Toast.LENGTH_SHORT).show() }
                    LoginViewModel.LoginEvent.Forbidden -> { Toast.makeText(this, getString(R.string.kdan_cloud_module_register_email_existed), Toast.LENGTH_SHORT).show() }
                    // Unauthorized is routed to the subclass through onSignUpCompleted instead of
                    // being shown as an error.
                    LoginViewModel.LoginEvent.Unauthorized -> { onSignUpCompleted() }
                }
                // Hand the handled event back to the view model
                getViewModel().events.consume(event)
            }
        })
    }

    private fun getToken() : String{
        // The Elvis fallback is a second guard; thirdPtyToken already turns a missing extra into
        // "".
        return thirdPtyToken ?: ""
    }

    @JvmName("getLoginViewModel")
    private fun getViewModel() : LoginViewModel {
        return viewModel
    }

    /**
     * Subclasses decide what follows an Unauthorized event.
     */
    abstract fun onSignUpCompleted()

    companion object {

        private const val EXTRA_THIRD_PTY = "thirdPty"
        private const val EXTRA_THIRD_PTY_TOKEN = "thirdPtyToken"
        private const val EXTRA_THIRD_PTY_SECRET = "thirdPtySecret"

        private fun LoginViewModel.signUpWithThirdPty(provider: ThirdPty, token: String, email: String, secret: String?) {
            // Disposes any request still running, so a second tap cancels the first and only the
            // newest result reaches the consumers.
            disposable?.dispose()
            // Facebook and Google sign up with a null secret; any provider not listed leaves
            // single null.
            val single: Single<KdanCloudUser.Response>? = when (provider) {
                ThirdPty.Facebook -> user.signUpWithThirdPty(ThirdPty.Facebook, token, email, null)
                ThirdPty.Google -> user.signUpWithThirdPty(ThirdPty.Google, token, email, null)
                // Twitter needs the secret as well
                ThirdPty.Twitter -> if (secret != null) user.signUpWithThirdPty(ThirdPty.Twitter, token, email, secret) else null
                else -> null
            }
            // When single is null the chain yields null, disposable is cleared and no consumer
            // runs, so no event is emitted. Otherwise work runs on the io scheduler and results
            // are observed on the main thread, where the consumers receive this view model.
            disposable = single
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doOnSubscribe(SignUpSubscribeConsumer(this))
                ?.doFinally(SignUpFinallyAction(this))
                ?.subscribe(SignUpSuccessConsumer(this), SignUpErrorConsumer(this))
        }

        // Same flow as signUpWithThirdPty, but it sends the existing account's email and password,
        // and Facebook and Google pass no secret at all.
        private fun LoginViewModel.bindExistThirdPty(provider: ThirdPty, token: String, email: String, password: String, secret: String?) {
            disposable?.dispose()
            val single: Single<KdanCloudUser.Response>? = when (provider) {
                ThirdPty.Facebook -> user.bindExistThirdPty(ThirdPty.Facebook, token, email, password)
                ThirdPty.Google -> user.bindExistThirdPty(ThirdPty.Google, token, email, password)
                // Twitter needs the secret as well
                ThirdPty.Twitter -> if (secret != null) user.bindExistThirdPty(ThirdPty.Twitter, token, email, password, secret) else null
                else -> null
            }
            // Uses the Bind consumer types imported under aliases, so results of the bind path go
            // to consumers separate from those of sign-up.
            disposable = single
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doOnSubscribe(BindSubscribeConsumer(this))
                ?.doFinally(BindFinallyAction(this))
                ?.subscribe(BindSuccessConsumer(this), BindErrorConsumer(this))
        }

        @JvmStatic
        fun start(activity: Activity,signUpWithThirdPtyActivityClass: Class<out SignUpWithThirdPtyActivity>, thirdPty: ThirdPty, thirdPtyToken: String, thirdPtySecret: String?, requestCode: Int) {
            Intent(activity, signUpWithThirdPtyActivityClass).run {
                // Stores the provider string, which the thirdPty property later matches back to
                // its enum entry.
                putExtra(EXTRA_THIRD_PTY, thirdPty.provider)
                putExtra(EXTRA_THIRD_PTY_TOKEN, thirdPtyToken)
                // The secret extra is only put when non-null, so the receiving side reads "" when
                // it is absent.
                if (thirdPtySecret != null) {
                    putExtra(EXTRA_THIRD_PTY_SECRET, thirdPtySecret)
                }
                activity.startActivityForResult(this, requestCode)
            }
        }
    }
}
