package app.cloud.auth

import app.cloud.auth.LoginViewModel.LoginEvent
import com.briribex.cloud.screen.model.KdanCloudUser
import com.briribex.cloud.screen.model.KdanCloudUser.Response
import io.reactivex.functions.Consumer

class UserResponseConsumer(
    private val viewModel: LoginViewModel,
) : Consumer<KdanCloudUser.Response?> {
    /**
     * Null and any response other than THIRD_PTY_BIND_SUC or EMAIL_EXISTED become Failure;
     * EMAIL_EXISTED maps to Unauthorized here and to Forbidden in the Alt variant.
     */
    override fun accept(response: KdanCloudUser.Response?) {
        viewModel.events.post(
            when (response) {
                Response.THIRD_PTY_BIND_SUC -> LoginEvent.Success
                Response.EMAIL_EXISTED -> LoginEvent.Unauthorized
                else -> LoginEvent.Failure
            },
        )
    }
}
