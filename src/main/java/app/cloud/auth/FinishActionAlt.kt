/*
 * Same as FinishAction: posts Finished, then drops the stored disposable reference.
 */
package app.cloud.auth

import app.cloud.auth.LoginViewModel.LoginEvent
import io.reactivex.functions.Action

class FinishActionAlt(
    private val viewModel: LoginViewModel,
) : Action {
    override fun run() {
        viewModel.events.post(LoginEvent.Finished)
        viewModel.disposable = null
    }
}
