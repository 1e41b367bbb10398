/*
 * Acknowledge listener for the Play Billing client that ignores the BillingResult, so a failed
 * acknowledgement leads to no log, retry or callback.
 */
package com.briribex.cloud.billing

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult

internal class BillingRepositoryFetchManagedProductsReceiptFromGooglePlay213 : AcknowledgePurchaseResponseListener {
    override fun onAcknowledgePurchaseResponse(it: BillingResult) {
        // no-op
    }
}
