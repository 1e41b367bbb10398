/*
 * Drives the Apple sign-in screen, which either creates a new account from the Apple token or
 * binds the token to an existing account in two steps: first an OTP is sent to an email, then that
 * OTP is submitted. All three public entry points go through registerOrBind. It keeps at most one
 * request alive, runs it on the IO scheduler and reports loading, result and failure as Event
 * values on the main thread. The chosen email and the OTP view flag mirror every write into
 * LiveData for the UI.
 */
package com.briribex.cloud.screen.signup

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briribex.cloud.screen.model.KdanCloudUser
import event.EventBroadcaster
import event.EventManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.core.KoinComponent
import org.koin.core.inject

class SignUpWithAppleViewModel(
    private val appleToken: String,
    private val eventManager: EventManager<SignUpWithAppleViewModel.Event> = EventManager()
) : ViewModel(), KoinComponent, EventBroadcaster<SignUpWithAppleViewModel.Event> by eventManager {
    sealed class Event {
        object OnLoadingStart : Event()
        object OnLoadingFinish : Event()
        object OnBindSuc : Event()
        object OnBindFailed : Event()
        object OnSendOtpSuc : Event()
    }

    val kdanCloudUser by inject<KdanCloudUser>()
    private var signUpOrBindDisposable: Disposable? = null

    /**
     * Set by sendOtpToUser and read back by bindAccount, so the OTP step must follow a
     * sendOtpToUser call or the bind request goes out with a null email; postValue lets it be
     * written from any thread.
     */
    var bindAccountEmail: String? = null
        set(value) {
            field = value
            bindAccountEmailLiveData.postValue(value)
        }
    val bindAccountEmailLiveData = MutableLiveData<String?>(bindAccountEmail)

    var verifyOtpViewVisible = false
        set(value) {
            field = value
            verifyOtpViewVisibleLiveData.postValue(value)
        }

    val verifyOtpViewVisibleLiveData = MutableLiveData<Boolean>(verifyOtpViewVisible)

    init {
        signUpOrBindDisposable?.dispose()
    }

    private fun send(event: Event) {
        eventManager.send(event)
    }

    override fun onCleared() {
        signUpOrBindDisposable?.dispose()
        super.onCleared()
    }

    fun registerNewUser() {
        registerOrBind(
            createNewUserBoolean = true,
            email = null,
            otp = null
        )
    }

    fun sendOtpToUser(email: String) {
        bindAccountEmail = email
        registerOrBind(
            createNewUserBoolean = false,
            email = bindAccountEmail,
            otp = null
        )
    }

    fun bindAccount(otpCode: String) {
        registerOrBind(
            createNewUserBoolean = false,
            email = bindAccountEmail,
            otp = otpCode
        )
    }

    private fun registerOrBind(createNewUserBoolean: Boolean, email: String?, otp: String?) {
        signUpOrBindDisposable?.dispose()
        // The earlier request is disposed first, so only the latest call's response produces
        // events; the cancelled request's doFinally still runs and sends OnLoadingFinish for it.
        signUpOrBindDisposable = kdanCloudUser.registerOrBindApple(appleToken, createNewUserBoolean, email, otp)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { send(Event.OnLoadingStart) }
            .doFinally {
                send(Event.OnLoadingFinish)
                signUpOrBindDisposable = null
            }
            .subscribe(
                { response ->
                    val events = when (response) {
                        KdanCloudUser.Response.SUCCESS -> {
                            // The member info refresh is started before OnBindSuc reaches
                            // observers.
                            kdanCloudUser.refreshMemberPrivateInfo()
                            Event.OnBindSuc
                        }
                        KdanCloudUser.Response.APPLE_SIGN_IN_BIND_OTP -> Event.OnSendOtpSuc
                        // A missing email or an invalid OTP ends in the same OnBindFailed as any
                        // unlisted response, so observers cannot tell these cases apart.
                        KdanCloudUser.Response.EMAIL_NOT_EXISTED -> Event.OnBindFailed
                        KdanCloudUser.Response.APPLE_SIGN_IN_OTP_INVALID -> Event.OnBindFailed
                        else -> Event.OnBindFailed
                    }
                    send(events)
                },
                {
                    send(Event.OnBindFailed)
                }
            )
    }
}
