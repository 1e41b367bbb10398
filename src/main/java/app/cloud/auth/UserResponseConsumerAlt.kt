package app.cloud.auth

import app.cloud.auth.LoginViewModel.LoginEvent
import com.briribex.cloud.screen.model.KdanCloudUser
import com.briribex.cloud.screen.model.KdanCloudUser.Response
import pj.f_2

class UserResponseConsumerAlt(
    private val viewModel: LoginViewModel,
) : f_2<KdanCloudUser.Response?> {
    /**
     * Unlike UserResponseConsumer, UnAutorized maps to Forbidden here; null and other responses
     * still map to Failure.
     */
    override fun accept(response: KdanCloudUser.Response?) {
        viewModel.events.post(
            when (response) {
                Response.Autenticated -> LoginEvent.Success
                Response.UnAutorized -> LoginEvent.Forbidden
                else -> LoginEvent.Failure
            },
        )
    }
}
