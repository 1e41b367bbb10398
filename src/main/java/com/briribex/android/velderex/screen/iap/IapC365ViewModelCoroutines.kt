/*
 * Suspending extensions that let IapC365ViewModel react to billing results by sending IapEvent
 * values through its events.
 */
package com.briribex.android.velderex.screen.iap

import app.iap.IapC365ViewModel
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun IapC365ViewModel.onPurchases(purchases: List<@JvmSuppressWildcards Purchase>) {
    // Any non-empty purchase list finishes the screen; an empty list sends nothing.
    if (purchases.firstOrNull() != null) {
        events.send(IapC365ViewModel.IapEvent.Finish)
    }
}

internal suspend fun IapC365ViewModel.restorePurchase() {
    events.send(IapC365ViewModel.IapEvent.ShowLoading)
    // The refresh calls run on the main dispatcher. The 600 ms delay then keeps the loading state
    // shown after they return, before HideLoading is sent.
    withContext(Dispatchers.Main) {
        user.refreshMemberPrivateInfo()
        billingRepo.fetchSubscriptionFromGooglePlayAndCloudAsync()
        billingRepo.fetchManagedProductsFromGooglePlayAndCloudAsync()
    }
    delay(600)
    events.send(IapC365ViewModel.IapEvent.HideLoading)
}
