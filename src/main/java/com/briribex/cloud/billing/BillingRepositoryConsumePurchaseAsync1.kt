/*
 * Turns the Play Billing consume response into a Boolean callback that gets true only when the
 * response code is OK. The string argument is ignored.
 */
package com.briribex.cloud.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener

internal class BillingRepositoryConsumePurchaseAsync1(
    private val callback: (Boolean) -> Unit
) : ConsumeResponseListener {
    override fun onConsumeResponse(billingResult: BillingResult, s: String) {
        val result = billingResult.responseCode == BillingClient.BillingResponseCode.OK
        callback(result)
    }
}
