package login.thirdparty

import com.facebook.FacebookException
import com.facebook.login.l_2
import com.briribex.cloud.model.ThirdPty
import f4.c_2

internal class FacebookLoginCallback(private val viewModel: LoginViewModel) : c_2<l_2> {
    override fun a() {
        // All three outcomes make this same manager call with the view model's callback manager.
        viewModel.facebookLoginManager.h(viewModel.facebookCallbackManager)
    }

    override fun b(error: FacebookException) {
        viewModel.eventManager.b(LoginViewModel.LoginState.FacebookError())
        viewModel.facebookLoginManager.h(viewModel.facebookCallbackManager)

    }

    override fun onSuccess(result: l_2?) {
        viewModel.facebookLoginManager.h(viewModel.facebookCallbackManager)
        // Sign-in runs only when the result and its nested value are non-null; otherwise no state
        // is posted.
        result?.a?.l?.let {
            viewModel.signIn(ThirdPty.Facebook, it)
        }
    }
}
