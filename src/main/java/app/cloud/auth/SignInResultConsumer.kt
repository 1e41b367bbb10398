package app.cloud.auth

import app.cloud.auth.CloudSignInViewModel.CloudSignInEvent
import com.briribex.cloud.screen.model.KdanCloudUser
import io.reactivex.functions.Consumer

class SignInResultConsumer(private val viewModel: CloudSignInViewModel) :
    Consumer<KdanCloudUser.Response> {

    override fun accept(t: KdanCloudUser.Response?) {
        val event = when (t) {
            KdanCloudUser.Response.SUCCESS -> CloudSignInEvent.SignInVerified()
            // An unknown email maps to SignInNeedsSignUp here, with no tokens attached. A null
            // response falls through to SignInFailed.
            KdanCloudUser.Response.EMAIL_NOT_EXISTED -> CloudSignInEvent.SignInNeedsSignUp()
            else -> CloudSignInEvent.SignInFailed()
        }
        viewModel.eventManager.post(event = event)
    }
}
