/*
 * Runs third-party sign-in against the cloud account and reports each stage as a CloudSignInEvent
 * through eventManager. The constructor builds a Google client and signs out of Google and
 * Facebook, and provider callbacks such as FacebookLoginCallback then hand a token to signIn.
 * signIn wraps a ThirdPartySignInSingle so the request runs on the io scheduler and its result
 * arrives on the main thread. It posts SignInLoading on subscribe, then one result event, then
 * SignInFinished. loginDisposable holds the running request, ClearSignInDisposableAction clears
 * pendingDisposable, and onCleared disposes both.
 */
package app.cloud.auth

import android.content.Context
import androidx.lifecycle.ViewModel
import com.facebook.CallbackManager
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.briribex.cloud.apirequester.ApiConstants
import com.briribex.cloud.model.ThirdPty
import com.briribex.cloud.screen.model.KdanCloudUser
import com.briribex.cloud.screen.model.ThirdPartySignInSingle
import event.EventManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.internal.operators.single.SingleCreate
import io.reactivex.internal.operators.single.SingleDoFinally
import io.reactivex.internal.operators.single.SingleDoOnSubscribe
import io.reactivex.internal.operators.single.SingleObserveOn
import io.reactivex.schedulers.Schedulers

class CloudSignInViewModel(
    context: Context,
    val kdanCloudUser: KdanCloudUser,
    val eventManager: EventManager<CloudSignInEvent> = EventManager()
) : ViewModel() {

    /**
     * Shared Facebook login singleton; FacebookLoginCallback unregisters callbackManager from it
     * once a login ends.
     */
    val facebookLoginManager: LoginManager = LoginManager.getInstance()

    /**
     * Callback manager for the Facebook login flow; FacebookLoginCallback unregisters it on
     * success, cancel or error.
     */
    val callbackManager: CallbackManager = CallbackManagerImpl()

    val googleSignInClient: GoogleSignInClient

    /**
     * Not assigned by signIn; ClearSignInDisposableAction sets it to null after posting
     * SignInFinished, and onCleared disposes whatever is still held.
     */
    var pendingDisposable: Disposable? = null

    init {
        // Google sign-in options bound to the server client id
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestId()
            .requestIdToken(ApiConstants.getGoogleOauthClientId())
            .build()

        googleSignInClient = GoogleSignIn.getClient(context, gso)

        // Every instance starts signed out of both providers, so the next provider login does not
        // reuse an account left from an earlier session.
        facebookLoginManager.logOut()
        googleSignInClient.signOut()
    }

    /**
     * Disposing a running request here also runs its doFinally block, so a SignInFinished can
     * still be posted while the view model is cleared.
     */
    override fun onCleared() {
        pendingDisposable?.dispose()
        loginDisposable?.dispose()
    }

    /**
     * The running sign-in request. Each signIn call replaces it, and it is null after a Twitter
     * call that has no secondary token.
     */
    private var loginDisposable: Disposable? = null

    /**
     * Cancels any running sign-in before starting a new one.
     */
    fun signIn(thirdParty: ThirdPty, thirdPartyToken: String, secondaryToken: String? = null) {
        // Disposing the previous request runs its doFinally, which posts SignInFinished for that
        // request before the new one is built.
        loginDisposable?.dispose()

        // Only Twitter forwards secondaryToken to the request; every other provider sends null
        // even when the caller passes one.
        loginDisposable = when (thirdParty) {

            ThirdPty.Google -> {
                SingleCreate(
                    ThirdPartySignInSingle(
                        kdanCloudUser = kdanCloudUser,
                        thirdPartyIdentity = ThirdPty.Google,
                        thirdPartyToken = thirdPartyToken,
                        secondaryToken = null
                    )
                )
            }
            ThirdPty.Facebook -> {
                SingleCreate(
                    ThirdPartySignInSingle(
                        kdanCloudUser = kdanCloudUser,
                        thirdPartyIdentity = ThirdPty.Facebook,
                        thirdPartyToken = thirdPartyToken,
                        secondaryToken = null
                    )
                )
            }
            ThirdPty.Microsoft -> {
                SingleCreate(
                    ThirdPartySignInSingle(
                        kdanCloudUser = kdanCloudUser,
                        thirdPartyIdentity = ThirdPty.Microsoft,
                        thirdPartyToken = thirdPartyToken,
                        secondaryToken = null
                    )
                )
            }
            ThirdPty.Twitter -> {
                // Without a secondary token this branch is null, so the let below is skipped,
                // loginDisposable becomes null and no event at all is posted.
                secondaryToken?.let {
                    SingleCreate(
                        ThirdPartySignInSingle(
                            kdanCloudUser = kdanCloudUser,
                            thirdPartyIdentity = ThirdPty.Twitter,
                            thirdPartyToken = thirdPartyToken,
                            secondaryToken = secondaryToken
                        )
                    )
                }
            }
            ThirdPty.Apple -> {
                SingleCreate(
                    ThirdPartySignInSingle(
                        kdanCloudUser = kdanCloudUser,
                        thirdPartyIdentity = ThirdPty.Apple,
                        thirdPartyToken = thirdPartyToken,
                        secondaryToken = null
                    )
                )
            }
        }?.let { single ->
            SingleDoFinally(
                SingleDoOnSubscribe(
                    SingleObserveOn(single.subscribeOn(Schedulers.io()), AndroidSchedulers.mainThread())
                ) {
                    // Runs on subscription, before the io work starts, so SignInLoading always
                    // comes before any result event.
                    eventManager.post(CloudSignInEvent.SignInLoading())
                }
            ) {
                // Runs after the result or error is delivered, and also on dispose. For example, a
                // success posts SignInVerified first and SignInFinished second.
                loginDisposable?.dispose()
                eventManager.post(CloudSignInEvent.SignInFinished())
            }.subscribe({
                // Maps the server response to exactly one event; any response not listed here ends
                // as SignInFailed.
                val event = when (it) {
                    KdanCloudUser.Response.SUCCESS -> CloudSignInEvent.SignInVerified()

                    // When the server needs an e-mail address, the provider and both tokens go in
                    // the event for a follow-up step.
                    KdanCloudUser.Response.EMAIL_NOT_AVAILABLE -> CloudSignInEvent.ThirdPartySignIn(
                        thirdParty,
                        thirdPartyToken,
                        secondaryToken
                    )

                    // A new Apple user signs up or binds, and only the main token is passed on.
                    KdanCloudUser.Response.APPLE_SIGN_IN_NEW_OR_BIND -> CloudSignInEvent.AppleSignIn(thirdPartyToken)

                    else -> CloudSignInEvent.SignInFailed()
                }
                // Delivered on the main thread because of the observeOn above. Errors skip this
                // and go to SignInErrorConsumer, which posts SignInFailed instead.
                eventManager.post(event)
            }, SignInErrorConsumer(this))
        }
    }

    /**
     * Events that consumers receive from eventManager. Only ThirdPartySignIn and AppleSignIn carry
     * data for a follow-up step.
     */
    sealed class CloudSignInEvent {
        class SignInVerified : CloudSignInEvent()
        class SignInLoading : CloudSignInEvent()
        class SignInCancelled : CloudSignInEvent()
        class SignInFinished : CloudSignInEvent()
        class SignInFailed : CloudSignInEvent()
        class SignInNeedsSignUp : CloudSignInEvent()
        /**
         * Carries the provider and both tokens exactly as signIn received them, so the follow-up
         * step has the same input.
         */
        class ThirdPartySignIn(
            val thirdPty: ThirdPty,
            val thirdPtyToken: String,
            val secondaryToken: String?
        ) : CloudSignInEvent()

        class AppleSignIn(
            val appleToken: String
        ) : CloudSignInEvent()
    }
}
