package login.thirdparty

import com.briribex.cloud.screen.model.KdanCloudUser
import pj.f_2

internal class SignInResponseConsumer(private val viewModel: LoginViewModel) : f_2<Any?> {
    override fun accept(t: Any?) {
        // Code 0 means account merge. Code 1 covers every other non-success response, including
        // null.
        when (t as KdanCloudUser.Response?) {
            KdanCloudUser.Response.SUCCESS -> viewModel.eventManager.b(LoginViewModel.LoginState.Succeeded())
            KdanCloudUser.Response.ACCOUNT_MERGE -> viewModel.eventManager.b(LoginViewModel.LoginState.ErrorWithCode(0))
            else -> viewModel.eventManager.b(LoginViewModel.LoginState.ErrorWithCode(1))
        }
    }
}
