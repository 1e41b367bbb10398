/*
 * Exposes the billing repository's subscription flows and a fixed feature list to the purchase
 * screen, and reports UI actions as IapEvents through the event manager. A purchase success sends
 * DismissedEvent. restorePurchase sends ShowLoadingEvent, refreshes the cloud member info and then
 * the subscriptions off the main thread, and sends HideLoadingEvent afterwards.
 */
package app.iap

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import event.EventManager
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.iap.WovBillingRepository
import com.briribex.android.velderex.screen.iap.IapItem
import com.briribex.cloud.screen.model.KdanCloudUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class IapWoProViewModel(
  val billingRepository: WovBillingRepository,
  private val kdanCloudUser: KdanCloudUser,
  val eventManager: EventManager<IapEvent> = EventManager()
) : ViewModel() {
  
  init {
    // Handle purchase success on viewModel level.
    billingRepository.onPurchaseSucFlow.onEach {
      eventManager.sendEvent(IapEvent.DismissedEvent)
    }.launchIn(viewModelScope)
  }
  
  //region StateFlow
  
  val subscribedProduct = billingRepository.wovProLatestItemFlow
  
  /**
   * ProductObserver reads the current value of this flow each time the observed product changes.
   */
  val subscribedState = billingRepository.hasSubscribedWovProFlow
  
  //endregion
  
  //region Items
  
  val features = arrayListOf(
    IapItem(type = 0, title = R.string.iap_wopro_landing, imageRes = R.drawable.img_iap_wopro_landing),
    IapItem(type = 1, title = R.string.iap_wopro_feature_1, imageRes = R.drawable.img_iap_wopro_feature_1),
    IapItem(type = 1, title = R.string.iap_wopro_feature_2, imageRes = R.drawable.img_iap_wopro_feature_2)
  )
  
  //endregion

  /**
   * Reads the subscriptions again from Google Play and the cloud, with the loading dialog shown.
   */
  fun restorePurchase() {
    viewModelScope.launch {
      eventManager.sendEvent(IapEvent.ShowLoadingEvent)
      // withContext suspends until both calls return, and the two calls run in this order.
      withContext(Dispatchers.IO) {
        kdanCloudUser.refreshMemberPrivateInfo()
        billingRepository.fetchSubscriptionFromGooglePlayAndCloudAsync()
      }
      // Keeps the loading dialog up for a further 600 ms after the calls return, before hiding it.
      delay(600L)
      eventManager.sendEvent(IapEvent.HideLoadingEvent)
    }
  }
  
  sealed class IapEvent {
    object DismissedEvent : IapEvent()
    object ShowLoadingEvent : IapEvent()
    object HideLoadingEvent : IapEvent()
  }
}
