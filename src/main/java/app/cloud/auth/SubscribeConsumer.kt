package app.cloud.auth

import app.cloud.auth.LoginViewModel.LoginEvent
import oj.b_2
import pj.f_2

class SubscribeConsumer(
    private val viewModel: LoginViewModel,
) : f_2<b_2> {
    /**
     * Posts Loading for every value received; the argument itself is ignored.
     */
    override fun accept(t: b_2) {
        viewModel.events.post(LoginEvent.Loading)
    }
}
