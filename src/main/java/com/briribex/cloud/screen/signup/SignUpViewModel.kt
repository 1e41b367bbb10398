/*
 * Drives sign-up by email or by a Facebook, Google, Microsoft, Twitter or Apple account, and
 * reports progress and outcomes as RegisterResponse events through the delegated EventBroadcaster.
 * Email sign-up goes through onClickSubmitBtn. The third-party paths get a token from the
 * provider's SDK or from the screen, and all end in loginWithThirdPty, which picks the matching
 * KdanCloudUser call. Both paths run their request on the IO scheduler and observe on the main
 * thread, sending OnStart on subscribe and OnFinish when the request ends. Each path keeps one
 * Disposable, so a new request cancels the earlier one, and onCleared disposes both.
 */
package com.briribex.cloud.screen.signup

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.lifecycle.ViewModel

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.briribex.cloud.model.ThirdPty
import com.briribex.cloud.screen.cloud.FacebookLoginConfig
import com.briribex.cloud.screen.cloud.GoogleSignInClientFactory
import com.briribex.cloud.screen.model.KdanCloudUser
import event.EventBroadcaster
import event.EventManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

@SuppressLint("CheckResult")
class SignUpViewModel(
        context: Context,
        private val kdanCloudUser: KdanCloudUser,
        private val eventManager: EventManager<RegisterResponse> = EventManager()
) : ViewModel(),
        EventBroadcaster<SignUpViewModel.RegisterResponse> by eventManager {

    sealed class RegisterResponse {
        class OnStart              : RegisterResponse()
        class OnFinish             : RegisterResponse()
        class OnRegisterSuc        : RegisterResponse()
        class OnRegisterFail       : RegisterResponse()
        class OnEmailExisted       : RegisterResponse()
        /**
         * Carries back what loginWithThirdPty received so the receiver has the full credential;
         * thirdPtySecret is non-null only on the Twitter path.
         */
        class OnEmailNotAvailable(val thirdPty: ThirdPty, val thirdPtyToken: String, val thirdPtySecret: String?) : RegisterResponse()
        class OnNewAppleUser(val appleToken: String) : RegisterResponse()
        class OnFbLoginFailed : RegisterResponse()
    }

    /**
     * Each field holds the in-flight request of its path; disposing it before reassigning keeps at
     * most one request per path running.
     */
    private var registerDisposable         : Disposable? = null
    private var loginWithThirdPtyDisposable: Disposable? = null

    private val fbLoginManager    : LoginManager  = LoginManager.getInstance()
    /**
     * Public so the hosting Activity can forward its activity results here; the Facebook callback
     * registered in onClickFacebookLoginBtn fires only through this manager.
     */
    val fbCallbackManager: CallbackManager = CallbackManager.Factory.create()
    private val googleSignInClient: GoogleSignInClient = GoogleSignInClientFactory.create(context)


    /**
     * Signs out of Facebook and Google on creation, so the next provider login starts from a
     * signed-out state.
     */
    init {
        fbLoginManager.logOut()
        googleSignInClient.signOut()
    }

    private fun send(event: RegisterResponse) = eventManager.send(event)

    override fun onCleared() {
        registerDisposable?.dispose()
        loginWithThirdPtyDisposable?.dispose()

        super.onCleared()
    }

    /**
     * Clears the KdanCloudUser session and both providers before starting, so the token that comes
     * back belongs to the account picked now.
     */
    fun onClickFacebookLoginBtn(activity: Activity) {
        kdanCloudUser.logoutAsync()
        fbLoginManager.logOut()
        googleSignInClient.signOut()
        // Every outcome unregisters the callback, so it handles only this one login attempt.
        fbLoginManager.registerCallback(fbCallbackManager, object : FacebookCallback<LoginResult> {

            override fun onSuccess(result: LoginResult?) {
                fbLoginManager.unregisterCallback(fbCallbackManager)
                // A result without a token ends with no event at all: neither OnFinish nor a
                // failure is sent.
                result?.accessToken?.token?.let { authToken ->
                    loginWithThirdPty(ThirdPty.Facebook, authToken)
                }
            }

            override fun onCancel() {
                send(RegisterResponse.OnFinish())
                fbLoginManager.unregisterCallback(fbCallbackManager)
            }

            override fun onError(error: FacebookException?) {
                send(RegisterResponse.OnFbLoginFailed())
                fbLoginManager.unregisterCallback(fbCallbackManager)
            }
        })

        // Opens the Facebook login UI; the outcome arrives only after the Activity passes its
        // result to fbCallbackManager.
        fbLoginManager.logInWithReadPermissions(activity, FacebookLoginConfig.READ_PERMISSIONS)
    }

    fun onClickSubmitBtn(name: String, email: String, pwd: String) {
        // If a request is still running, disposing it triggers its doFinally, which sends OnFinish
        // before the new request's OnStart.
        registerDisposable?.dispose()
        registerDisposable = kdanCloudUser
            .registerAndFetchData(name, email, pwd)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { send(RegisterResponse.OnStart()) }
            .doFinally {
                send(RegisterResponse.OnFinish())
                // Runs on success, error and dispose alike, so a finished request is never
                // disposed again.
                registerDisposable = null
            }
            .subscribe(
                { response -> when(response){
                    KdanCloudUser.Response.SUCCESS ->  send(RegisterResponse.OnRegisterSuc())
                    KdanCloudUser.Response.EMAIL_EXISTED ->  send(RegisterResponse.OnEmailExisted())
                    else ->  send(RegisterResponse.OnRegisterFail())
                }},
                {
                     send(RegisterResponse.OnRegisterFail())
                }
            )
    }

    fun onClickGoogleLoginBtn(activity: Activity) {
        kdanCloudUser.logoutAsync()
        fbLoginManager.logOut()
        val signInIntent: Intent = googleSignInClient.signInIntent
        // The sign-in result comes back to the Activity under request code 5566, not to this
        // ViewModel, so the Activity has to read the token and call onGoogleLogIn.
        activity.startActivityForResult(signInIntent, 5566)
    }

    fun onGoogleLogIn(token: String){
        loginWithThirdPty(ThirdPty.Google, token)
    }

    fun onMicrosoftLogin(token: String) {
        loginWithThirdPty(ThirdPty.Microsoft, token)
    }

    fun onTwitterLogin(token: String, secret: String) {
        loginWithThirdPty(ThirdPty.Twitter, token, secret)
    }

    fun onAppleLogin(token: String) {
        loginWithThirdPty(ThirdPty.Apple, token)
    }

    /**
     * Picks the KdanCloudUser login call by provider, then handles the response the same way for
     * every provider.
     */
    private fun loginWithThirdPty(
        thirdPty: ThirdPty, 
        thirdPtyToken: String, 
        thirdPtySecret: String? = null
    ) {
        loginWithThirdPtyDisposable?.dispose()
        loginWithThirdPtyDisposable = when(thirdPty){
            ThirdPty.Google -> kdanCloudUser.loginWithGoogleAndFetchData(thirdPtyToken)
            ThirdPty.Facebook -> kdanCloudUser.loginWithFbAndFetchData(thirdPtyToken)
            ThirdPty.Microsoft -> kdanCloudUser.loginWithMicrosoftAndFetchData(thirdPtyToken)
            // With a null secret this branch yields null, so every ?. below is skipped: no request
            // starts and no event is sent, although the earlier request has already been disposed.
            ThirdPty.Twitter -> thirdPtySecret?.let { kdanCloudUser.loginWithTwitterAndFetchData(thirdPtyToken, it) }
            ThirdPty.Apple -> kdanCloudUser.loginWithAppleAndFetchData(thirdPtyToken)
        }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doOnSubscribe { send(RegisterResponse.OnStart()) }
            ?.doFinally {
                // Unlike the register path, the field is not cleared here, so the next call
                // disposes a request that has already ended.
                loginWithThirdPtyDisposable?.dispose()
                send(RegisterResponse.OnFinish())
            }
            ?.subscribe(
                { response -> when(response){
                        KdanCloudUser.Response.SUCCESS ->  send(RegisterResponse.OnRegisterSuc())
                        // These two cases hand the credentials back so the screen can choose the
                        // next step; for APPLE_SIGN_IN_NEW_OR_BIND only the token goes back.
                        KdanCloudUser.Response.EMAIL_NOT_AVAILABLE -> 
                            send(RegisterResponse.OnEmailNotAvailable(thirdPty, thirdPtyToken, thirdPtySecret))
                        KdanCloudUser.Response.APPLE_SIGN_IN_NEW_OR_BIND ->
                            send(RegisterResponse.OnNewAppleUser(thirdPtyToken))
                        else ->  send(RegisterResponse.OnRegisterFail())
                    }
                },
                { send(RegisterResponse.OnRegisterFail()) }
            )
    }

    private fun refreshMemberPrivateInfo() {
        kdanCloudUser.refreshMemberPrivateInfo()
    }
}
