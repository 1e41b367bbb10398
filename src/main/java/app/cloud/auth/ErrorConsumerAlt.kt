/*
 * Reports any error as a Failure event on the view model, the same as ErrorConsumer.
 */
package app.cloud.auth

import app.cloud.auth.LoginViewModel.LoginEvent
import io.reactivex.functions.Consumer

class ErrorConsumerAlt(
    private val viewModel: LoginViewModel,
) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        viewModel.events.post(LoginEvent.Failure)
    }
}
