/*
 * When a subscription starts, posts Loading to the view model's events; the Disposable it receives
 * is not stored.
 */
package app.cloud.auth

import app.cloud.auth.LoginViewModel.LoginEvent
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class LoadingConsumer(
    private val viewModel: LoginViewModel,
) : Consumer<Disposable> {
    override fun accept(t: Disposable) {
        viewModel.events.post(LoginEvent.Loading)
    }
}
