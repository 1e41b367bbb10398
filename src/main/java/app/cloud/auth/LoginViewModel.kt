package app.cloud.auth

import androidx.lifecycle.ViewModel
import com.briribex.cloud.screen.model.KdanCloudUser
import event.EventManager
import io.reactivex.disposables.Disposable

class LoginViewModel(
    val user: KdanCloudUser,
    val events: EventManager<LoginEvent> = EventManager(),
) : ViewModel() {
    /**
     * Outcomes posted to events; an EMAIL_EXISTED response becomes Unauthorized or Forbidden
     * depending on which consumer handles it.
     */
    sealed class LoginEvent {
        object Loading : LoginEvent()
        object Finished : LoginEvent()
        object Success : LoginEvent()

        object Failure : LoginEvent()

        object Unauthorized : LoginEvent()

        object Forbidden : LoginEvent()
    }

    var disposable: Disposable? = null

    init {
        disposable?.dispose()
    }

    override fun onCleared() {
        disposable?.dispose()
        super.onCleared()
    }
}
