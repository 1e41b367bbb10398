package app.cloud.auth

import app.cloud.auth.LoginViewModel.LoginEvent
import oj.b_2
import pj.f_2

class LoadingConsumer(
    private val viewModel: LoginViewModel,
) : f_2<b_2> {
    /**
     * Same behaviour as SubscribeConsumer: posts Loading and ignores the argument.
     */
    override fun accept(t: b_2) {
        viewModel.events.post(LoginEvent.Loading)
    }
}
