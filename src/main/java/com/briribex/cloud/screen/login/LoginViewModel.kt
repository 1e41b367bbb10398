/*
 * Drives the login screen: email and password login, password reset, and sign-in through Facebook,
 * Google, Microsoft, Twitter and Apple, turning each result into an Event that is broadcast to
 * listeners. Each request runs a KdanCloudUser Rx stream on the io scheduler and is observed on
 * the main thread. It sends a start event on subscribe and a finish event in doFinally, then maps
 * the response code to a success or failure event. One Disposable is kept per kind of request: a
 * new call disposes the previous one of that kind, and onCleared disposes all three.
 */
package com.briribex.cloud.screen.login

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.briribex.cloud.KdanCloudModule
import com.briribex.cloud.model.ThirdPty
import com.briribex.cloud.screen.cloud.FacebookLoginConfig
import com.briribex.cloud.screen.cloud.GoogleSignInClientFactory
import com.briribex.cloud.screen.model.KdanCloudUser
import event.EventBroadcaster
import event.EventManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * EventBroadcaster is implemented by delegating to eventManager, so whatever send pushes reaches
 * the listeners registered through this view model.
 */
class LoginViewModel(
    val context: Context,
    val kdanCloudUser: KdanCloudUser,
    private val eventManager: EventManager<Event> = EventManager()
) : ViewModel(), EventBroadcaster<LoginViewModel.Event> by eventManager {

    /**
     * These are the values carried in OnResetPwdFailed.errorCode.
     */
    companion object {
        const val RESET_PWD_FAILED_EMAIL_NOT_EXIST = 0
        const val RESET_PWD_FAILED_UNKNOWN = 1
    }

    sealed class Event {
        class OnLoginStart : Event()
        class OnLoginFinish : Event()
        class OnLoginSuc : Event()
        class OnLoginFailed : Event()
        class OnAccountDeactivated : Event()
        /**
         * Carries the provider, token and optional secret from an attempt that got
         * EMAIL_NOT_AVAILABLE, so the listener gets back exactly what that attempt used.
         */
        class OnEmailNotAvailable(
            val thirdPty: ThirdPty,
            val thirdPtyToken: String,
            val thirdPtySecret: String?
        ) : Event()
        class OnNewAppleUser(val appleToken: String) : Event()
        class OnResetPwdStart : Event()
        class OnResetPwdFinish : Event()
        class OnResetPwdSuc : Event()
        class OnResetPwdFailed(val errorCode: Int) : Event()
        class OnFbLoginFailed : Event()
    }

    /**
     * The Facebook SDK delivers a login result to the callback registered in onClickFbLoginBtn
     * only after the host passes its activity results to this manager.
     */
    val fbCallbackManager: CallbackManager
    private val fbLoginManager: LoginManager
    private val googleSignInClient: GoogleSignInClient

    /**
     * Each field is null when no request of its kind is in flight, because each stream's doFinally
     * clears it.
     */
    private var loginWith3rdPtyDisposable: Disposable? = null
    private var loginDisposable: Disposable? = null
    private var forgetPwdDisposable: Disposable? = null

    /**
     * Google sign-out, Google access revocation and Facebook logout run here, so a new instance
     * starts with no provider session left over.
     */
    init {
        fbCallbackManager = CallbackManager.Factory.create()
        fbLoginManager = LoginManager.getInstance()
        googleSignInClient = GoogleSignInClientFactory.create(context)
        KdanCloudModule.initialize(context)
        googleSignInClient.signOut()
        googleSignInClient.revokeAccess()
        fbLoginManager.logOut()
    }

    override fun onCleared() {
        loginWith3rdPtyDisposable?.dispose()
        loginDisposable?.dispose()
        forgetPwdDisposable?.dispose()
        super.onCleared()
    }

    fun forgetPwd(email: String) {
        Log.d("status", "On send email : $email")

        // Disposing first runs the old stream's doFinally, which nulls the field, before the new
        // Disposable is stored, so the new value is not overwritten.
        forgetPwdDisposable?.dispose()
        forgetPwdDisposable = kdanCloudUser.forgetPwd(email)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { send(Event.OnResetPwdStart()) }
            .doFinally {
                send(Event.OnResetPwdFinish())
                forgetPwdDisposable = null
            }
            .subscribe(
                { response ->
                    when (response) {
                        // For example, an EMAIL_NOT_EXISTED response sends OnResetPwdFailed(0),
                        // and any other non-success response or a stream error sends
                        // OnResetPwdFailed(1).
                        KdanCloudUser.Response.SUCCESS -> send(Event.OnResetPwdSuc())
                        KdanCloudUser.Response.EMAIL_NOT_EXISTED -> send(Event.OnResetPwdFailed(RESET_PWD_FAILED_EMAIL_NOT_EXIST))
                        else -> send(Event.OnResetPwdFailed(RESET_PWD_FAILED_UNKNOWN))
                    }
                },
                { send(Event.OnResetPwdFailed(RESET_PWD_FAILED_UNKNOWN)) }
            )
    }

    fun onClickLogin(email: String, pwd: String, isRemember: Boolean) {
        // Any existing cloud session and Facebook session are ended before the new credentials are
        // tried.
        kdanCloudUser.logoutAsync()
        fbLoginManager.logOut()
        if (isRemember) {
            kdanCloudUser.setRemember(isRemember)
            kdanCloudUser.setRememberEmail(email)
            kdanCloudUser.setRememberPwd(pwd)
        } else {
            kdanCloudUser.setRemember(isRemember)
            kdanCloudUser.setRememberEmail("")
            kdanCloudUser.setRememberPwd("")
        }

        loginDisposable?.dispose()
        loginDisposable = kdanCloudUser.loginAndWriteData(email, pwd)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { send(Event.OnLoginStart()) }
            .doFinally {
                send(Event.OnLoginFinish())
                loginDisposable = null
            }
            .subscribe(
                { response ->
                    when (response) {
                        KdanCloudUser.Response.SUCCESS -> send(Event.OnLoginSuc())
                        // Only SUCCESS and ACCOUNT_DEACTIVATED get their own events; every other
                        // response and any stream error send OnLoginFailed.
                        KdanCloudUser.Response.ACCOUNT_DEACTIVATED -> send(Event.OnAccountDeactivated())
                        else -> send(Event.OnLoginFailed())
                    }
                },
                { send(Event.OnLoginFailed()) }
            )
    }

    fun onClickFbLoginBtn(activity: Activity) {
        fbLoginManager.logOut()
        kdanCloudUser.logoutAsync()
        // The callback unregisters itself on each outcome, so a later click registers a new one
        // and the callbacks do not pile up.
        fbLoginManager.registerCallback(fbCallbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult?) {
                fbLoginManager.unregisterCallback(fbCallbackManager)

                // A null result or null token sends no event and starts no cloud login.
                result?.accessToken?.token?.let {
                    loginWithThirdPty(ThirdPty.Facebook, it)
                }
            }

            // A cancel sends no event to listeners.
            override fun onCancel() {
                fbLoginManager.unregisterCallback(fbCallbackManager)
            }

            override fun onError(error: FacebookException?) {
                send(Event.OnFbLoginFailed())
                fbLoginManager.unregisterCallback(fbCallbackManager)
            }
        })
        fbLoginManager.logInWithReadPermissions(activity, FacebookLoginConfig.READ_PERMISSIONS)
    }

    fun onClickGoogleLoginBtn(activity: Activity) {
        kdanCloudUser.logoutAsync()
        // The previous Google session is cleared before the sign-in intent is built.
        googleSignInClient.signOut()
        googleSignInClient.revokeAccess()
        val signInIntent = googleSignInClient.signInIntent
        // request code of the Google sign-in result
        activity.startActivityForResult(signInIntent, 5566)
    }

    fun onGoogleLogin(token: String) {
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
     * A Twitter login with a null secret makes the when yield null. The ?. chain then subscribes
     * to nothing, no events are sent, and the field is left null.
     */
    private fun loginWithThirdPty(thirdPty: ThirdPty, thirdPtyToken: String, thirdPtySecret: String? = null) {
        loginWith3rdPtyDisposable?.dispose()
        loginWith3rdPtyDisposable = when (thirdPty) {
            ThirdPty.Google -> kdanCloudUser.loginWithGoogleAndFetchData(thirdPtyToken)
            ThirdPty.Facebook -> kdanCloudUser.loginWithFbAndFetchData(thirdPtyToken)
            ThirdPty.Microsoft -> kdanCloudUser.loginWithMicrosoftAndFetchData(thirdPtyToken)
            ThirdPty.Twitter -> {
                thirdPtySecret?.let {
                    kdanCloudUser.loginWithTwitterAndFetchData(thirdPtyToken, it)
                }
            }
            ThirdPty.Apple -> kdanCloudUser.loginWithAppleAndFetchData(thirdPtyToken)
        }?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doOnSubscribe { send(Event.OnLoginStart()) }
            ?.doFinally {
                // Unlike the other two streams, this one clears its field before it sends the
                // finish event.
                loginWith3rdPtyDisposable = null
                send(Event.OnLoginFinish())
            }
            ?.subscribe(
                { response ->
                    when (response) {
                        KdanCloudUser.Response.SUCCESS -> {
                            // The member's private info is refreshed before listeners are told the
                            // login succeeded.
                            kdanCloudUser.refreshMemberPrivateInfo()
                            send(Event.OnLoginSuc())
                        }
                        KdanCloudUser.Response.EMAIL_NOT_AVAILABLE ->
                            send(Event.OnEmailNotAvailable(thirdPty, thirdPtyToken, thirdPtySecret))
                        // Only the token is forwarded here; the provider is always Apple in this
                        // case.
                        KdanCloudUser.Response.APPLE_SIGN_IN_NEW_OR_BIND -> {
                            send(Event.OnNewAppleUser(thirdPtyToken))
                        }
                        else -> send(Event.OnLoginFailed())
                    }
                },
                { e ->
                    e.printStackTrace()
                    send(Event.OnLoginFailed())
                }
            )
    }

    /**
     * All events go through this single call to the delegated event manager.
     */
    private fun send(event: Event) = eventManager.send(event)
}
