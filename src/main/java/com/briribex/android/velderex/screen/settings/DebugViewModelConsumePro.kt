/*
 * Raises a loading flag first and clears it last. Finished is posted even when there are no
 * receipts or none match.
 */
package com.briribex.android.velderex.screen.settings

import com.briribex.cloud.KdanProduct
import settingsui.DebugViewModel

/**
 * Consumes the permanent pro purchase (if owned) and refreshes the purchase state.
 */
suspend fun DebugViewModel.runConsumePro() {
    loading.value = true

    val receipts = billingManager.getManagedProductReceiptFromGooglePlay()
    if (receipts != null) {
        // Matches by product id in each receipt's skus, and only the first match is consumed.
        val purchase = receipts.firstOrNull {
            KdanProduct.WOV_PRO_PERMANENT_WITHOUT_CLOUD_STORAGE.productId in it.skus
        }
        if (purchase != null) {
            billingManager.consumePurchase(purchase)
            proState.reset()
            billingManager.fetchSubscriptionFromGooglePlayAndCloudAsync()
            billingManager.fetchManagedProductsFromGooglePlayAndCloudAsync()
        }
    }

    events.post(DebugViewModel.Event.Finished)

    loading.value = false
}
