package login.thirdparty

import android.content.Context
import androidx.lifecycle.e0_2
import com.facebook.internal.CallbackManagerImpl
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.briribex.cloud.CloudInitializer
import com.briribex.cloud.apirequester.ApiConstants
import com.briribex.cloud.model.ThirdPty
import com.briribex.cloud.screen.login.LoginAttackDefender
import com.briribex.cloud.screen.model.KdanCloudUser
import com.briribex.cloud.screen.model.ThirdPartySignInSingle
import io.reactivex.internal.operators.single.SingleCreate
import io.reactivex.internal.operators.single.SingleDoFinally
import io.reactivex.internal.operators.single.SingleObserveOn
import yk.v0_2

class LoginViewModel(
        context: Context,
        private val kdanCloudUser: KdanCloudUser,
        private val loginAttackDefender: LoginAttackDefender,
        val eventManager: dj.a_2<LoginState> = dj.a_2()
) : e0_2() {
    /**
     * Holds at most one sign-in request. signIn disposes the previous one, so only the latest
     * request posts results.
     */
    private var loginDisposable: oj.b_2? = null
    /**
     * Public so that SignInFinishedAction can clear it when its sign-in ends.
     */
    var tokenDisposable: oj.b_2? = null

    private var authStore: v0_2? = null

    private val googleSignInClient = com.google.android.gms.auth.api.signin.a_2(
            context,
            with(GoogleSignInOptions.a_2(GoogleSignInOptions.x)) {
                a.add(GoogleSignInOptions.t)
                b()
                val clientId = ApiConstants.getGoogleOauthClientId()
                d = true
                com.google.android.gms.common.internal.i_2.f(clientId)
                // only one server client id may be set on the builder
                com.google.android.gms.common.internal.i_2.b(e == null || e == clientId,
                        "two different server client ids provided")
                e = clientId
                this
            }.a())

    val facebookCallbackManager: f4.b_2 = CallbackManagerImpl()
    val facebookLoginManager = com.facebook.login.j_2.a()

    init {
        CloudInitializer.initialize(context)

        googleSignInClient.h()
        googleSignInClient.g()

        facebookLoginManager.e()
    }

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

    /**
     * Disposes both subscriptions, so pending sign-ins post no further states after this runs.
     */
    override fun b() {
        loginDisposable?.dispose()
        tokenDisposable?.dispose()
    }

    fun signIn(thirdParty: ThirdPty, token: String, secondaryToken: String? = null) {
        loginDisposable?.dispose()
        loginDisposable = when (thirdParty) {
            ThirdPty.Google -> SingleCreate<KdanCloudUser.Response>(ThirdPartySignInSingle(kdanCloudUser, ThirdPty.Google, token, null))
            ThirdPty.Facebook -> SingleCreate<KdanCloudUser.Response>(ThirdPartySignInSingle(kdanCloudUser, ThirdPty.Facebook, token, null))
            ThirdPty.Microsoft -> SingleCreate<KdanCloudUser.Response>(ThirdPartySignInSingle(kdanCloudUser, ThirdPty.Microsoft, token, null))
            // Twitter needs a secondary token. Without one, the chain is null: nothing runs, no
            // state is posted, and loginDisposable becomes null.
            ThirdPty.Twitter -> secondaryToken?.run { SingleCreate<KdanCloudUser.Response>(ThirdPartySignInSingle(kdanCloudUser, ThirdPty.Twitter, token, this)) }
            ThirdPty.Apple -> SingleCreate<KdanCloudUser.Response>(ThirdPartySignInSingle(kdanCloudUser, ThirdPty.Apple, token, null))
        }
                ?.i(dk.a_2.b)
                ?.let { SingleObserveOn(it, nj.a_2.a()) }
                ?.let {
                    wj.a_2(it, pj.f_2<oj.b_2> {
                        eventManager.b(LoginState.SigningIn())
                    })
                }
                ?.let {
                    SingleDoFinally(it, pj.a_2 {
                        // Cleared on success, error or disposal, before Finished is posted.
                        loginDisposable = null
                        eventManager.b(LoginState.Finished())
                    })
                }
                ?.g(pj.f_2<KdanCloudUser.Response?> {
                    when (it) {
                        KdanCloudUser.Response.SUCCESS -> {
                            kdanCloudUser.onSignInSucceeded()
                            eventManager.b(LoginState.Verified())
                        }
                        // Both responses need account linking. The original tokens are carried
                        // along so the same sign-in can be retried.
                        KdanCloudUser.Response.ACCOUNT_MERGE,
                        KdanCloudUser.Response.ACCOUNT_RESET ->
                            eventManager.b(LoginState.AccountLinkRequired(thirdParty, token, secondaryToken))
                        // This maps to AppleTokenRequired whichever provider was used.
                        KdanCloudUser.Response.EXCEPTION_INVALID_TOKEN_EXCEPTION -> eventManager.b(LoginState.AppleTokenRequired(token))
                        else -> eventManager.b(LoginState.Failed())
                    }
                }, ErrorLogger)
    }

    /**
     * Errors only print the stack trace. Listeners learn of a failed request solely through
     * Finished, posted by the doFinally step.
     */
    private object ErrorLogger : pj.f_2<Any> {
        override fun accept(t: Any?) {
            (t as Throwable).printStackTrace()
        }
    }
}
