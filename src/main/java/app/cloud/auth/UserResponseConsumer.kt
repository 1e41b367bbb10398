package app.cloud.auth

import app.cloud.auth.LoginViewModel.LoginEvent
import com.briribex.cloud.screen.model.KdanCloudUser
import com.briribex.cloud.screen.model.KdanCloudUser.Response
import pj.f_2

class UserResponseConsumer(
    private val viewModel: LoginViewModel,
) : f_2<KdanCloudUser.Response?> {
    /**
     * Null and any response other than Autenticated or UnAutorized become Failure; UnAutorized
     * maps to Unauthorized here and to Forbidden in the Alt variant.
     */
    override fun accept(response: KdanCloudUser.Response?) {
        viewModel.events.post(
            when (response) {
                Response.Autenticated -> LoginEvent.Success
                Response.UnAutorized -> LoginEvent.Unauthorized
                else -> LoginEvent.Failure
            },
        )
    }
}
