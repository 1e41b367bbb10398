package login.thirdparty

import com.briribex.cloud.screen.model.KdanCloudUser
import io.reactivex.functions.Consumer

internal class SignInResponseConsumer(private val viewModel: LoginViewModel) : Consumer<Any?> {
    override fun accept(t: Any?) {
        // Code 0 means the e-mail address belongs to no account. Code 1 covers every other
        // non-success response, including null.
        when (t as KdanCloudUser.Response?) {
            KdanCloudUser.Response.SUCCESS -> viewModel.eventManager.post(LoginViewModel.LoginState.Verified())
            KdanCloudUser.Response.EMAIL_NOT_EXISTED -> viewModel.eventManager.post(LoginViewModel.LoginState.ErrorWithCode(0))
            else -> viewModel.eventManager.post(LoginViewModel.LoginState.ErrorWithCode(1))
        }
    }
}
