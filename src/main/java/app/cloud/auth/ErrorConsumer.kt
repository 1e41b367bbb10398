/*
 * Posts Failure to the view model's events for any error, whatever the throwable is.
 */
package app.cloud.auth

import app.cloud.auth.LoginViewModel.LoginEvent
import io.reactivex.functions.Consumer

class ErrorConsumer(
    private val viewModel: LoginViewModel,
) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        viewModel.events.post(LoginEvent.Failure)
    }
}
