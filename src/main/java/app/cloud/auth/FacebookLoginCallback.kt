/*
 * Handles the result of a Facebook login for CloudSignInViewModel. Every outcome unregisters the
 * view model's callbackManager. A success passes the access token to signIn, a cancel posts
 * SignInFinished and an error posts SignInCancelled.
 */
package app.cloud.auth

import app.cloud.auth.CloudSignInViewModel.CloudSignInEvent
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.briribex.cloud.model.ThirdPty

class FacebookLoginCallback(private val viewModel: CloudSignInViewModel) : FacebookCallback<LoginResult> {
    override fun onSuccess(loginResult: LoginResult?) {
        viewModel.facebookLoginManager.unregisterCallback(viewModel.callbackManager)
        // check for loginResult
        loginResult?.accessToken?.token?.let {
            // A missing result or token starts nothing and posts no event.
            viewModel.signIn(ThirdPty.Facebook, it)
        }
    }

    override fun onCancel() {
        viewModel.eventManager.post(CloudSignInEvent.SignInFinished())
        viewModel.facebookLoginManager.unregisterCallback(viewModel.callbackManager)
    }

    override fun onError(exception: FacebookException) {
        viewModel.eventManager.post(CloudSignInEvent.SignInCancelled())
        viewModel.facebookLoginManager.unregisterCallback(viewModel.callbackManager)
    }
}
