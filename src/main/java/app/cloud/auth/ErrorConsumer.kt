package app.cloud.auth

import app.cloud.auth.LoginViewModel.LoginEvent
import pj.f_2

class ErrorConsumer(
    private val viewModel: LoginViewModel,
) : f_2<Throwable> {
    /**
     * Any throwable, whatever its type, is reported as plain Failure.
     */
    override fun accept(e: Throwable) {
        viewModel.events.post(LoginEvent.Failure)
    }
}
