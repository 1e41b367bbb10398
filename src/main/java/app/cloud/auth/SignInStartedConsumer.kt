/*
 * Posts SignInLoading on the view model's event manager when a subscription starts; the Disposable
 * passed in is ignored.
 */
package app.cloud.auth

import app.cloud.auth.CloudSignInViewModel.CloudSignInEvent
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class SignInStartedConsumer(private val viewModel: CloudSignInViewModel) : Consumer<Disposable> {

    override fun accept(t: Disposable?) {
        viewModel.eventManager.post(CloudSignInEvent.SignInLoading())
    }
}
