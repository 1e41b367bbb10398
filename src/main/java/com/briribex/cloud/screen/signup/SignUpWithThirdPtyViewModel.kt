/*
 * Lets a user who signed in with Google, Facebook or Twitter either link that login to an existing
 * account by email and password, or create a new account from the third-party token plus an email.
 * Both operations share one disposable, so starting either one cancels whichever request is still
 * running. Each emits OnBindStart, then a result event, then OnBindFinish on the main thread.
 * Twitter needs the secret as well as the token; without it, or for any other ThirdPty value, no
 * request is made.
 */
package com.briribex.cloud.screen.signup

import androidx.lifecycle.ViewModel
import com.briribex.cloud.model.ThirdPty
import com.briribex.cloud.screen.model.KdanCloudUser
import event.EventBroadcaster
import event.EventManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class SignUpWithThirdPtyViewModel(
    private val kdanCloudUser: KdanCloudUser,
    private val eventManager: EventManager<SignUpWithThirdPtyViewModel.Event> = EventManager()
) : ViewModel(), EventBroadcaster<SignUpWithThirdPtyViewModel.Event> by eventManager {

    /**
     * Members are classes rather than objects, so each send creates a fresh instance, and two
     * events of the same kind are not equal.
     */
    sealed class Event {
        class OnBindStart : Event()
        class OnBindFinish : Event()
        class OnBindSuc : Event()
        class OnBindFailed : Event()
        class OnAccountDeactivated : Event()
    }

    private var signUpOrBindDisposable: Disposable? = null

    override fun onCleared() {
        super.onCleared()
        signUpOrBindDisposable?.dispose()
    }

    private fun send(event: Event) {
        eventManager.send(event)
    }

    fun bind3rdPtyToExistingAccount(
        thirdPty: ThirdPty,
        token: String,
        secret: String?,
        email: String,
        pwd: String
    ) {
        signUpOrBindDisposable?.dispose()
        // When this when yields null, every safe call below is skipped, the disposable stays null
        // and no event at all is sent, not even OnBindFailed.
        signUpOrBindDisposable = when (thirdPty) {
            ThirdPty.Google -> kdanCloudUser.bindGoogleToExistingAccount(token, email, pwd)
            ThirdPty.Facebook -> kdanCloudUser.bindFbToExistingAccount(token, email, pwd)
            ThirdPty.Twitter -> secret?.let {
                kdanCloudUser.bindTwitterToExistingAccount(token, it, email, pwd)
            }
            else -> null
        }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doOnSubscribe { send(Event.OnBindStart()) }
            ?.doFinally {
                // Runs after the result event on success or error, and also when a later call
                // disposes this request.
                send(Event.OnBindFinish())
                signUpOrBindDisposable = null
            }
            ?.subscribe(
                { response ->
                    val event = when (response) {
                        KdanCloudUser.Response.THIRD_PTY_BIND_SUC -> Event.OnBindSuc()
                        // Only the bind path reports a deactivated account separately; in
                        // signUpWith3rdPtyAndEmail that response falls through to OnBindFailed.
                        KdanCloudUser.Response.ACCOUNT_DEACTIVATED -> Event.OnAccountDeactivated()
                        else -> Event.OnBindFailed()
                    }

                    send(event)
                },
                {
                    send(Event.OnBindFailed())
                }
            )
    }

    fun signUpWith3rdPtyAndEmail(thirdPty: ThirdPty, token: String, secret: String?, email: String) {
        signUpOrBindDisposable?.dispose()
        signUpOrBindDisposable = when (thirdPty) {
            ThirdPty.Google -> kdanCloudUser.registerWithGoogleAndEmail(token, email)
            ThirdPty.Facebook -> kdanCloudUser.registerWithFbAndEmail(token, email)
            ThirdPty.Twitter -> secret?.let {
                kdanCloudUser.registerWithTwitterAndEmail(token, it, email)
            }
            else -> null
        }
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doOnSubscribe { send(Event.OnBindStart()) }
            ?.doFinally {
                send(Event.OnBindFinish())
                signUpOrBindDisposable = null
            }
            ?.subscribe(
                { response ->
                    val event = when (response) {
                        // A successful sign-up is also signalled by THIRD_PTY_BIND_SUC, so
                        // observers receive OnBindSuc for both flows.
                        KdanCloudUser.Response.THIRD_PTY_BIND_SUC -> Event.OnBindSuc()
                        else -> Event.OnBindFailed()
                    }

                    send(event)
                },
                {
                    send(Event.OnBindFailed())
                }
            )
    }
}
