package app.cloud.auth

import app.cloud.auth.LoginViewModel.LoginEvent
import pj.a_2

class FinishAction(
    private val viewModel: LoginViewModel,
) : a_2 {
    /**
     * Posts Finished, then drops the disposable reference without calling dispose on it.
     */
    override fun run() {
        viewModel.events.post(LoginEvent.Finished)
        viewModel.disposable = null
    }
}
