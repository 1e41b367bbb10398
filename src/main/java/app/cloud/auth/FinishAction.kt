/*
 * On completion posts Finished and clears the view model's disposable, so onCleared has nothing
 * left to dispose.
 */
package app.cloud.auth

import app.cloud.auth.LoginViewModel.LoginEvent
import io.reactivex.functions.Action

class FinishAction(
    private val viewModel: LoginViewModel,
) : Action {
    override fun run() {
        viewModel.events.post(LoginEvent.Finished)
        viewModel.disposable = null
    }
}
