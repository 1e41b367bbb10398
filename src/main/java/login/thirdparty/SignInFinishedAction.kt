package login.thirdparty

import pj.a_2

internal class SignInFinishedAction(private val viewModel: LoginViewModel) : a_2 {
    override fun run() {
        viewModel.eventManager.b(LoginViewModel.LoginState.Completed())
        // Clears the view model's token subscription after Completed is posted.
        viewModel.tokenDisposable = null
    }
}
