package app.cloud.auth

import app.cloud.auth.LoginViewModel.LoginEvent
import com.briribex.cloud.screen.model.KdanCloudUser
import com.briribex.cloud.screen.model.KdanCloudUser.Response
import io.reactivex.functions.Consumer

class UserResponseConsumerAlt(
    private val viewModel: LoginViewModel,
) : Consumer<KdanCloudUser.Response?> {
    /**
     * Unlike UserResponseConsumer, EMAIL_EXISTED maps to Forbidden here; null and other responses
     * still map to Failure.
     */
    override fun accept(response: KdanCloudUser.Response?) {
        viewModel.events.post(
            when (response) {
                Response.THIRD_PTY_BIND_SUC -> LoginEvent.Success
                Response.EMAIL_EXISTED -> LoginEvent.Forbidden
                else -> LoginEvent.Failure
            },
        )
    }
}
