/*
 * Exposes the repository's C365 subscription and latest-plan flows, the fixed page list, and an
 * event manager whose Finish, ShowLoading and HideLoading events IapC365EventObserver handles.
 * From creation, each purchase-success emission goes to onPurchases. It is collected in
 * viewModelScope, so collection stops when the model is cleared.
 */
package app.iap

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.iap.WovBillingRepository
import com.briribex.android.velderex.screen.iap.IapItem
import com.briribex.android.velderex.screen.iap.onPurchases
import com.briribex.android.velderex.screen.iap.restorePurchase as restorePurchases
import com.briribex.cloud.KdanProduct
import com.briribex.cloud.screen.model.KdanCloudUser
import event.EventManager
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * The C365 plan screen: its pages, the plans' subscription state and restore.
 */
class IapC365ViewModel(
    billingRepository: WovBillingRepository,
    kdanCloudUser: KdanCloudUser
) : ViewModel() {

    val billingRepo = billingRepository
    val user = kdanCloudUser
    val events = EventManager<IapEvent>()

    val hasSubscribed: StateFlow<Boolean> = billingRepo.getHasSubscribedC365Flow()

    /**
     * The C365 plan of the newest Google Play purchase.
     */
    val product: StateFlow<KdanProduct?> = billingRepo.c365LatestItemFlow

    /**
     * A landing page first, then four feature pages, each made of a string and a drawable
     * resource.
     */
    val features = listOf(
        IapItem(IapItem.LANDING, R.string.iap_c365_landing, R.drawable.img_iap_c365_landing),
        IapItem(IapItem.FEATURE, R.string.service_feature_1, R.drawable.img_c365_service_1),
        IapItem(IapItem.FEATURE, R.string.service_feature_2, R.drawable.img_c365_service_2),
        IapItem(IapItem.FEATURE, R.string.service_feature_3, R.drawable.img_c365_service_3),
        IapItem(IapItem.FEATURE, R.string.service_feature_4, R.drawable.img_c365_service_4)
    )

    init {
        billingRepo.onPurchaseSucFlow.onEach { onPurchases(it) }.launchIn(viewModelScope)
    }

    fun restorePurchase() {
        // restorePurchases is the imported restorePurchase under an alias, so this method does not
        // call itself; it runs in viewModelScope.
        viewModelScope.launch { restorePurchases() }
    }

    /**
     * Three singleton events, so each is compared by identity.
     */
    sealed class IapEvent {
        object Finish : IapEvent()
        object ShowLoading : IapEvent()
        object HideLoading : IapEvent()
    }
}
