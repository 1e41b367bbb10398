/*
 * Reports any sign-in error as SignInFailed on the view model's event manager and ignores the
 * throwable itself.
 */
package app.cloud.auth

import app.cloud.auth.CloudSignInViewModel.CloudSignInEvent
import io.reactivex.functions.Consumer

class SignInErrorConsumer(private val viewModel: CloudSignInViewModel) : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        viewModel.eventManager.post(CloudSignInEvent.SignInFailed())
    }
}
