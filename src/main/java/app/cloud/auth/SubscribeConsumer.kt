/*
 * Posts Loading on subscribe, the same as LoadingConsumer, without keeping the received
 * Disposable.
 */
package app.cloud.auth

import app.cloud.auth.LoginViewModel.LoginEvent
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class SubscribeConsumer(
    private val viewModel: LoginViewModel,
) : Consumer<Disposable> {
    override fun accept(t: Disposable) {
        viewModel.events.post(LoginEvent.Loading)
    }
}
