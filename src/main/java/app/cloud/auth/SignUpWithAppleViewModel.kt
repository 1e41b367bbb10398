/*
 * Completes an Apple sign-up or account bind for the Apple token this view model was created with,
 * and reports progress as SignUpWithAppleEvent objects on eventManager. signUp builds a
 * ThirdPartySignInSingle2 from the injected KdanCloudUser, the token and the entered e-mail and
 * code. It runs the request on the io scheduler and observes it on the main thread. Each call
 * disposes the previous request first, and the finally step posts SignUpDismissed and clears
 * signUpDisposable.
 */
package app.cloud.auth

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briribex.cloud.screen.model.KdanCloudUser
import com.briribex.cloud.screen.model.ThirdPartySignInSingle2
import event.EventManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.internal.operators.single.SingleCreate
import io.reactivex.internal.operators.single.SingleDoFinally
import io.reactivex.internal.operators.single.SingleDoOnSubscribe
import io.reactivex.internal.operators.single.SingleObserveOn
import io.reactivex.schedulers.Schedulers
import org.koin.core.KoinComponent
import org.koin.core.inject

class SignUpWithAppleViewModel(
    private val appleToken: String,
    val eventManager: EventManager<SignUpWithAppleEvent> = EventManager(),
) : ViewModel(), KoinComponent {

    sealed class SignUpWithAppleEvent {
        object SignUpOtpRequired: SignUpWithAppleEvent()
        object SignUpFailed: SignUpWithAppleEvent()
        object SignUpSignedIn: SignUpWithAppleEvent()
        object SignUpDismissed: SignUpWithAppleEvent()
        object SignUpCompleted: SignUpWithAppleEvent()
    }

    // Lazily resolved from the Koin root scope
    private val userLazy = inject<KdanCloudUser>()

    /**
     * messageLiveData starts with the value message has at construction, which is null.
     */
    var message: String? = null
    val messageLiveData = MutableLiveData(message)

    /**
     * loadingLiveData likewise starts as false.
     */
    var loading = false
    val loadingLiveData = MutableLiveData(loading)

    private var signUpDisposable: Disposable? = null

    override fun onCleared() {
        signUpDisposable?.dispose()
        super.onCleared()
    }

    /**
     * password reaches the request as verificationCode; userExisted and email are passed in
     * unchanged.
     */
    fun signUp(
        userExisted: Boolean,
        email: String?,
        password: String?,
    ) {
        // Disposing runs the old request's finally block, which posts SignUpDismissed and nulls
        // signUpDisposable before the assignment below stores the new request.
        signUpDisposable?.dispose()
        signUpDisposable = SingleDoFinally(
            SingleDoOnSubscribe(
                SingleObserveOn(
                    SingleCreate(
                        ThirdPartySignInSingle2(
                            kdanCloudUser = userLazy.value,
                            appleToken = appleToken,
                            userExisted = userExisted,
                            enteredEmail = email,
                            verificationCode = password,
                        )
                    ).subscribeOn(Schedulers.io()),
                    AndroidSchedulers.mainThread()
                )
            ) {
                // Posted at subscription, before the request has run, not when it ends.
                eventManager.post(SignUpWithAppleEvent.SignUpCompleted)
            }
        ) {
            // Runs after the result or error is delivered and also on dispose, so each request
            // ends with one SignUpDismissed.
            eventManager.post(SignUpWithAppleEvent.SignUpDismissed)
            signUpDisposable = null
        }.subscribe({
            val event = when (it) {
                KdanCloudUser.Response.SUCCESS -> {
                    // Only a SUCCESS response calls onSignInSucceeded on the injected user, and it
                    // does so before SignUpSignedIn is posted.
                    userLazy.value.onSignInSucceeded()
                    SignUpWithAppleEvent.SignUpSignedIn
                }
                KdanCloudUser.Response.APPLE_SIGN_IN_BIND_OTP -> {
                    SignUpWithAppleEvent.SignUpOtpRequired
                }
                // Invalid codes, unknown e-mails and any other unlisted response all end as
                // SignUpFailed.
                KdanCloudUser.Response.APPLE_SIGN_IN_OTP_INVALID -> SignUpWithAppleEvent.SignUpFailed
                KdanCloudUser.Response.EMAIL_NOT_EXISTED -> SignUpWithAppleEvent.SignUpFailed
                else -> SignUpWithAppleEvent.SignUpFailed
            }
            eventManager.post(event)
        }, {
            // A request error is reported the same way as a failing response.
            eventManager.post(SignUpWithAppleEvent.SignUpFailed)
        })
    }
}
