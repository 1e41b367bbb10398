/*
 * Maps any sign-in error, whatever the throwable, to ErrorWithCode(1) on the view model's events.
 */
package login.thirdparty

import io.reactivex.functions.Consumer

internal class SignInErrorConsumer(private val viewModel: LoginViewModel) : Consumer<Any?> {
    override fun accept(t: Any?) {
        t as Throwable?
        viewModel.eventManager.post(LoginViewModel.LoginState.ErrorWithCode(1))
    }
}
