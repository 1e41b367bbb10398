/*
 * Runs e-mail and third-party logins for a cloud account and reports each step as a LoginState
 * posted to eventManager. E-mail login runs in the caller's coroutine and posts SigningIn, then
 * Succeeded or Failed, then Finished even on error or cancellation. Third-party sign-in builds one
 * Single per call, runs it on the io scheduler, observes it on the main thread and posts
 * SigningIn, the outcome, then Finished. The helper consumers and FacebookLoginCallback post
 * through eventManager too; onCleared disposes both held subscriptions.
 */
package login.thirdparty

import android.content.Context
import androidx.lifecycle.ViewModel
import com.facebook.internal.CallbackManagerImpl
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.briribex.cloud.CloudInitializer
import com.briribex.cloud.apirequester.ApiConstants
import com.briribex.cloud.model.ThirdPty
import com.briribex.cloud.screen.login.LoginAttackDefender
import com.briribex.cloud.screen.model.EmailLoginSingle
import com.briribex.cloud.screen.model.KdanCloudUser
import com.briribex.cloud.screen.model.ThirdPartySignInSingle
import event.EventManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.operators.single.SingleCreate
import io.reactivex.internal.operators.single.SingleDoOnSubscribe
import io.reactivex.schedulers.Schedulers
import io.reactivex.internal.operators.single.SingleDoFinally
import io.reactivex.internal.operators.single.SingleObserveOn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext

/**
 * The context is not stored; it is used only during construction, by the cloud initializer and the
 * Google client.
 */
class LoginViewModel(
        context: Context,
        private val kdanCloudUser: KdanCloudUser,
        private val loginAttackDefender: LoginAttackDefender,
        val eventManager: EventManager<LoginState> = EventManager()
) : ViewModel() {
    /**
     * Current third-party sign-in; signIn disposes it before starting another, and the finally
     * step resets it to null.
     */
    private var loginDisposable: Disposable? = null
    /**
     * Never assigned in this class; SignInFinishedAction resets it to null and onCleared disposes
     * whatever is still held.
     */
    var tokenDisposable: Disposable? = null

    /**
     * The running e-mail login; LoginActivity cancels it before starting another.
     */
    var loginJob: Job? = null

    val user: KdanCloudUser
        get() = kdanCloudUser

    /**
     * Initialized before init runs, since initializers run in declaration order; requests the
     * e-mail, account id and an ID token for the configured client.
     */
    val googleSignInClient: GoogleSignInClient = GoogleSignIn.getClient(
            context,
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestId()
                    .requestIdToken(ApiConstants.getGoogleOauthClientId())
                    .build())

    val facebookCallbackManager: com.facebook.CallbackManager = CallbackManagerImpl()
    val facebookLoginManager = com.facebook.login.LoginManager.getInstance()

    /**
     * Clears any earlier Google sign-in and grant and the Facebook login; the Google calls return
     * tasks that are not awaited.
     */
    init {
        CloudInitializer.initialize(context)

        googleSignInClient.signOut()
        googleSignInClient.revokeAccess()

        facebookLoginManager.logOut()
    }

    /**
     * Classes, not objects, so each post is a new instance; only ErrorWithCode,
     * AccountLinkRequired and AppleTokenRequired carry data.
     */
    sealed class LoginState {
        class Idle : LoginState()
        class Started : LoginState()
        class Completed : LoginState()
        class Succeeded : LoginState()
        class Verified : LoginState()
        class ErrorWithCode(val code: Int) : LoginState()

        class AccountLinkRequired(val thirdPty: ThirdPty, val thirdPtyToken: String, val secondaryToken: String?) : LoginState()
        class AppleTokenRequired(val appleToken: String) : LoginState()

        class SigningIn : LoginState()
        class Finished : LoginState()
        class Failed : LoginState()
        class FacebookError : LoginState()
    }

    override fun onCleared() {
        loginDisposable?.dispose()
        tokenDisposable?.dispose()
    }

    /**
     * Logs in with e-mail and password, after the delay that LoginAttackDefender asks for after
     * repeated attempts. Runs in the caller's coroutine, which loginJob holds; the states are
     * posted on the main thread, so none is lost.
     */
    suspend fun login(email: String, password: String) {
        // Null if the calling context has no Job; each call overwrites it.
        loginJob = coroutineContext[Job]
        post(LoginState.SigningIn())
        try {
            loginAttackDefender.tryDelayWhenClickLogin()
            // Blocks the current thread until the Single emits; an error is rethrown, skipping the
            // outcome post, so only Finished follows. Only SUCCESS gives Succeeded; any other
            // response gives Failed.
            val response = SingleCreate(EmailLoginSingle(kdanCloudUser, email, password)).blockingGet()
            post(if (response == KdanCloudUser.Response.SUCCESS) LoginState.Succeeded() else LoginState.Failed())
        } finally {
            // NonCancellable lets the switch to the main dispatcher run in an already cancelled
            // coroutine; otherwise withContext would throw and Finished would be lost.
            withContext(NonCancellable) { post(LoginState.Finished()) }
        }
    }

    private suspend fun post(state: LoginState) = withContext(Dispatchers.Main) { eventManager.post(state) }

    fun signIn(thirdParty: ThirdPty, token: String, secondaryToken: String? = null) {
        // Disposing a running sign-in runs its finally step, which posts Finished and nulls the
        // field before the new assignment.
        loginDisposable?.dispose()
        loginDisposable = when (thirdParty) {
            ThirdPty.Google -> SingleCreate<KdanCloudUser.Response>(ThirdPartySignInSingle(kdanCloudUser, ThirdPty.Google, token, null))
            ThirdPty.Facebook -> SingleCreate<KdanCloudUser.Response>(ThirdPartySignInSingle(kdanCloudUser, ThirdPty.Facebook, token, null))
            ThirdPty.Microsoft -> SingleCreate<KdanCloudUser.Response>(ThirdPartySignInSingle(kdanCloudUser, ThirdPty.Microsoft, token, null))
            // With a null secondary token the chain is null: nothing is subscribed, no state is
            // posted and loginDisposable stays null.
            ThirdPty.Twitter -> secondaryToken?.run { SingleCreate<KdanCloudUser.Response>(ThirdPartySignInSingle(kdanCloudUser, ThirdPty.Twitter, token, this)) }
            ThirdPty.Apple -> SingleCreate<KdanCloudUser.Response>(ThirdPartySignInSingle(kdanCloudUser, ThirdPty.Apple, token, null))
        }
                ?.subscribeOn(Schedulers.io())
                ?.let { SingleObserveOn(it, AndroidSchedulers.mainThread()) }
                ?.let {
                    // Posts SigningIn at subscription, before any response arrives.
                    SingleDoOnSubscribe(it, Consumer<Disposable> {
                        eventManager.post(LoginState.SigningIn())
                    })
                }
                ?.let {
                    // Runs after success, error or disposal; the first two arrive on the main
                    // thread, so on completion Finished follows the outcome state.
                    SingleDoFinally(it, Action {
                        loginDisposable = null
                        eventManager.post(LoginState.Finished())
                    })
                }
                ?.subscribe(Consumer<KdanCloudUser.Response?> {
                    when (it) {
                        KdanCloudUser.Response.SUCCESS -> {
                            kdanCloudUser.onSignInSucceeded()
                            eventManager.post(LoginState.Succeeded())
                        }
                        // The server needs an e-mail address to sign up or bind. The original
                        // tokens are carried along so the same sign-in can be retried.
                        KdanCloudUser.Response.EMAIL_NOT_AVAILABLE ->
                            eventManager.post(LoginState.AccountLinkRequired(thirdParty, token, secondaryToken))
                        // Example: Apple with token t posts AppleTokenRequired(t); the secondary
                        // token is ignored.
                        KdanCloudUser.Response.APPLE_SIGN_IN_NEW_OR_BIND -> eventManager.post(LoginState.AppleTokenRequired(token))
                        else -> eventManager.post(LoginState.Failed())
                    }
                }, Consumer<Throwable> {
                    ErrorLogger.accept(it)
                    eventManager.post(LoginState.Failed())
                })
    }

    /**
     * Errors only print the stack trace here. The caller posts Failed; Finished is then posted
     * by the doFinally step.
     */
    private object ErrorLogger : Consumer<Any> {
        override fun accept(t: Any?) {
            (t as Throwable).printStackTrace()
        }
    }
}
