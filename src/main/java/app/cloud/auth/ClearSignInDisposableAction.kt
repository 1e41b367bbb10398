/*
 * Posts SignInFinished on the view model's event manager, then sets its pendingDisposable back to
 * null.
 */
package app.cloud.auth

import app.cloud.auth.CloudSignInViewModel.CloudSignInEvent
import io.reactivex.functions.Action

class ClearSignInDisposableAction(private val viewModel: CloudSignInViewModel) : Action {
    override fun run() {
        viewModel.eventManager.post(CloudSignInEvent.SignInFinished())
        viewModel.pendingDisposable = null
    }
}
