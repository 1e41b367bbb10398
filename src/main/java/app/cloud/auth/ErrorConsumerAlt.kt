package app.cloud.auth

import app.cloud.auth.LoginViewModel.LoginEvent
import pj.f_2

class ErrorConsumerAlt(
    private val viewModel: LoginViewModel,
) : f_2<Throwable> {
    /**
     * Errors collapse to Failure, as in ErrorConsumer; the throwable is discarded.
     */
    override fun accept(e: Throwable) {
        viewModel.events.post(LoginEvent.Failure)
    }
}
