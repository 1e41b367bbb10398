/*
 * Sends a Hide event to the campaign view model whenever the purchase list is non-empty.
 */
package com.briribex.android.velderex.screen.iap

import com.android.billingclient.api.Purchase
import iap.IapCampaignViewModel

suspend fun handlePurchases(viewModel: IapCampaignViewModel, purchases: List<Purchase>) {
    if (purchases.firstOrNull() != null) {
        viewModel.events.send(IapCampaignViewModel.CampaignEvent.Hide)
    }
}
