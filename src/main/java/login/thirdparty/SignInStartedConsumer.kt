package login.thirdparty

import oj.b_2
import pj.f_2

/**
 * Posts Started whenever it is invoked. The passed value is ignored.
 */
internal class SignInStartedConsumer(private val viewModel: LoginViewModel) : f_2<b_2> {
    override fun accept(t: b_2?) {
        viewModel.eventManager.b(LoginViewModel.LoginState.Started())
    }
}
