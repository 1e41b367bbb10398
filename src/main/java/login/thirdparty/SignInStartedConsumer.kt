/*
 * Posts Started to the view model's events when a subscription begins, ignoring the given
 * disposable.
 */
package login.thirdparty

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class SignInStartedConsumer(private val viewModel: LoginViewModel) : Consumer<Disposable> {
    override fun accept(t: Disposable?) {
        viewModel.eventManager.post(LoginViewModel.LoginState.Started())
    }
}
