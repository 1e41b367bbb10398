package settingsui

import androidx.lifecycle.ViewModel
import com.briribex.android.velderex.model.iap.WovBillingRepository
import com.briribex.cloud.screen.model.KdanCloudUser
import event.EventManager
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The hidden debug screen's state: consuming the permanent Pro purchase (runConsumePro).
 */
class DebugViewModel(
    cloudUser: KdanCloudUser,
    billingRepository: WovBillingRepository,
) : ViewModel() {

    sealed class Event {
        object Finished : Event()
    }

    val billingManager = billingRepository

    /**
     * The cloud login, whose receipts also grant Pro; reset after the consume so that the purchase
     * state is rebuilt from Google Play alone.
     */
    val proState = cloudUser

    val loading = MutableStateFlow(false)

    val events = EventManager<Event>()
}
