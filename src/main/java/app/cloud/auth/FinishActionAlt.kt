package app.cloud.auth

import app.cloud.auth.LoginViewModel.LoginEvent
import pj.a_2

class FinishActionAlt(
    private val viewModel: LoginViewModel,
) : a_2 {
    /**
     * Same as FinishAction: posts Finished, then nulls the disposable reference.
     */
    override fun run() {
        viewModel.events.post(LoginEvent.Finished)
        viewModel.disposable = null
    }
}
