package login.thirdparty

import pj.f_2

internal class SignInErrorConsumer(private val viewModel: LoginViewModel) : f_2<Any?> {
    override fun accept(t: Any?) {
        // The cast fails for non-Throwable input. Every error posts code 1, the same as a failed
        // response.
        t as Throwable?
        viewModel.eventManager.b(LoginViewModel.LoginState.ErrorWithCode(1))
    }
}
