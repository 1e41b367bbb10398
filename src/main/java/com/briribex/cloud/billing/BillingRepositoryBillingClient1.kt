/*
 * Receives purchase updates from the Play Billing client for the repository. After an OK response
 * it logs each purchase, then hands the list to the repository twice: once in a coroutine for
 * registration, and once as SKUs for success handling. It then calls the onPurchased listeners
 * with the first purchase's SKU and refetches both kinds of purchase.
 */
package com.briribex.cloud.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.logI

internal class BillingRepositoryBillingClient1(
    private val repository: BillingRepository
) : PurchasesUpdatedListener {
    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        val isBillingResponseOK = billingResult.responseCode == BillingClient.BillingResponseCode.OK
        logI("On purchases update, isBillingResponseOK=$isBillingResponseOK")
        // Any other response code, such as a cancelled purchase, ends here, so nothing is
        // registered or refetched.
        if (!isBillingResponseOK) return

        logI("Purchases size=${list?.size}")

        //print purchaseItemList
        list?.let { list ->
            logI("Purchases list:")
            list.forEach { purchase ->
                logI(
                    """
                            sku=${purchase.sku}
                            originalJson=${purchase.originalJson}
                        """.trimIndent()
                )
            }
        }

        // GlobalScope ties the registration to no lifecycle, so it may still run after the
        // refetches below have started.
        list?.also { GlobalScope.launch { repository.registerSipServiceAsync(it) } }
        list?.let { repository.onGooglePlayPurchaseSuc(it.map { it.sku }) }
        // Only the first purchase reaches the listeners, and an empty or null list skips them.
        list?.firstOrNull()?.let {
            repository.onPurchased.forEach { listener ->
                listener(it.sku)
            }
        }

        // These refetches run even when the list is null.
        repository.fetchManagedProductsReceiptFromGooglePlay()
        repository.fetchSubscriptionPurchaseFromGooglePlay()
    }
}
