package app.cloud.auth

import app.cloud.auth.CloudSignInViewModel.CloudSignInEvent
import com.briribex.cloud.screen.model.KdanCloudUser
import io.reactivex.functions.Consumer

class SignInResultConsumer(private val viewModel: CloudSignInViewModel) :
    Consumer<KdanCloudUser.Response> {

    override fun accept(t: KdanCloudUser.Response?) {
        val event = when (t) {
            // A finished registration maps to SignInVerified, as a third-party sign-in does, and
            // the sign-up screen ends on it; an address that is taken maps to SignInNeedsSignUp.
            // A null response falls through to SignInFailed.
            KdanCloudUser.Response.SUCCESS -> CloudSignInEvent.SignInVerified()
            KdanCloudUser.Response.EMAIL_EXISTED -> CloudSignInEvent.SignInNeedsSignUp()
            else -> CloudSignInEvent.SignInFailed()
        }
        viewModel.eventManager.post(event)
    }
}
