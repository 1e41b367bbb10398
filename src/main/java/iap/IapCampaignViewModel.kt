/*
 * Gives the campaign screen the billing repository, a flow of whether the permanent Pro purchase
 * is owned, the campaign config from the remote config, and an event channel. As soon as it is
 * created, it starts passing each successful purchase to handlePurchases.
 */
package iap

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.briribex.android.velderex.model.iap.WovBillingRepository
import com.briribex.android.velderex.model.remoteconfig.CampaignConfig
import com.briribex.android.velderex.model.remoteconfig.WovRemoteConfig
import com.briribex.android.velderex.screen.iap.CampaignConfigFlow
import com.briribex.android.velderex.screen.iap.handlePurchases
import event.EventManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The campaign offer of the permanent Pro licence; its text comes from the remote config.
 */
class IapCampaignViewModel(
    application: Application,
    remoteConfig: WovRemoteConfig,
    billingRepository: WovBillingRepository
) : AndroidViewModel(application) {

    val billingRepo = billingRepository
    /**
     * A Hide event stays pending until its observer consumes it.
     */
    val events = EventManager<CampaignEvent>()

    val hasPurchase: Flow<Boolean> = billingRepo.hasPurchaseVeldeRexProWithoutCloudFlow

    val campaignConfig: Flow<CampaignConfig?> = CampaignConfigFlow(remoteConfig.promotionData, this)

    init {
        // launchIn(viewModelScope) ends this collection when the view model is cleared.
        billingRepo.onPurchaseSucFlow.onEach { handlePurchases(this, it) }.launchIn(viewModelScope)
    }

    sealed class CampaignEvent {
        object Hide : CampaignEvent()
    }
}
