/*
 * Turns each emission of the billing repository's purchase-success flow into a HideLoadingEvent on
 * the event manager. Collection runs in viewModelScope, so it ends when the view model is cleared.
 */
package app.iap

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import event.EventManager
import com.briribex.android.velderex.model.iap.WovBillingRepository
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class BackToSchoolViewModel(
  val billingRepository: WovBillingRepository,
  val eventManager: EventManager<BackToSchoolEvent> = EventManager()
) : ViewModel() {
  
  init {
    // Handle purchase success on viewModel level.
    billingRepository.onPurchaseSucFlow.onEach {
      eventManager.sendEvent(BackToSchoolEvent.HideLoadingEvent)
    }.launchIn(viewModelScope)
  }
  
  sealed class BackToSchoolEvent {
    object HideLoadingEvent : BackToSchoolEvent()
  }
}
