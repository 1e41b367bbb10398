/*
 * Completion Action that invokes the optional callback, or does nothing when it is null.
 */
package com.briribex.cloud.billing

import io.reactivex.functions.Action

internal class BillingRepositoryFetchSubscriptionReceiptFromKdanCloudAsync2(
    private val callback: (() -> Unit)?
) : Action {
    override fun run() = callback?.invoke() ?: Unit
}
