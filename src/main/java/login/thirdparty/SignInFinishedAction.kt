/*
 * Posts Completed, then clears the view model's tokenDisposable so the finished subscription is no
 * longer held.
 */
package login.thirdparty

import io.reactivex.functions.Action

internal class SignInFinishedAction(private val viewModel: LoginViewModel) : Action {
    override fun run() {
        viewModel.eventManager.post(LoginViewModel.LoginState.Completed())
        viewModel.tokenDisposable = null
    }
}
