package app.cloud.auth

import app.cloud.auth.CloudSignInViewModel.CloudSignInEvent
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.l_2
import com.briribex.cloud.model.ThirdPty

class FacebookLoginCallback(private val viewModel: CloudSignInViewModel) : FacebookCallback<l_2> {
    override fun onSuccess(loginResult: l_2?) {
        viewModel.facebookLoginManager.h(viewModel.callbackManager)
        // check for loginResult
        loginResult?.a?.l?.let {
            // A null result or missing token starts no sign-in and posts no event.
            viewModel.signIn(ThirdPty.Facebook, it)
        }
    }

    override fun onCancel() {
        viewModel.eventManager.post(CloudSignInEvent.SignInFinished())
        viewModel.facebookLoginManager.h(viewModel.callbackManager)
    }

    override fun onError(exception: FacebookException) {
        // An error posts SignInCancelled, while a cancel posts SignInFinished.
        viewModel.eventManager.post(CloudSignInEvent.SignInCancelled())
        viewModel.facebookLoginManager.h(viewModel.callbackManager)
    }
}
