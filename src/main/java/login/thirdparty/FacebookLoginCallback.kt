/*
 * Turns Facebook login outcomes into view model actions: each outcome unregisters the shared
 * callback manager, an error also posts FacebookError, and success starts the view model's
 * Facebook sign-in.
 */
package login.thirdparty

import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.briribex.cloud.model.ThirdPty
import com.facebook.FacebookCallback

internal class FacebookLoginCallback(private val viewModel: LoginViewModel) : FacebookCallback<LoginResult> {
    override fun onCancel() {
        viewModel.facebookLoginManager.unregisterCallback(viewModel.facebookCallbackManager)
    }

    override fun onError(error: FacebookException) {
        viewModel.eventManager.post(LoginViewModel.LoginState.FacebookError())
        viewModel.facebookLoginManager.unregisterCallback(viewModel.facebookCallbackManager)

    }

    override fun onSuccess(result: LoginResult?) {
        viewModel.facebookLoginManager.unregisterCallback(viewModel.facebookCallbackManager)
        // A null result, access token or token string starts no sign-in and posts nothing.
        result?.accessToken?.token?.let {
            viewModel.signIn(ThirdPty.Facebook, it)
        }
    }
}
