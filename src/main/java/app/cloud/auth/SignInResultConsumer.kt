package app.cloud.auth

import app.cloud.auth.CloudSignInViewModel.CloudSignInEvent
import com.briribex.cloud.screen.model.KdanCloudUser
import io.reactivex.functions.Consumer

class SignInResultConsumer(private val viewModel: CloudSignInViewModel) :
    Consumer<KdanCloudUser.Response> {

    override fun accept(t: KdanCloudUser.Response?) {
        val event = when (t) {
            // A finished registration maps to SignInNeedsSignUp, which the sign-up screen ends on;
            // an address that is taken maps to SignInVerified. A null response falls through to
            // SignInFailed.
            KdanCloudUser.Response.SUCCESS -> CloudSignInEvent.SignInNeedsSignUp()
            KdanCloudUser.Response.EMAIL_EXISTED -> CloudSignInEvent.SignInVerified()
            else -> CloudSignInEvent.SignInFailed()
        }
        viewModel.eventManager.post(event)
    }
}
