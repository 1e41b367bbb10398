/*
 * Completion Action that ignores completion, so finishing triggers nothing further.
 */
package com.briribex.cloud.billing

import io.reactivex.functions.Action

internal class BillingRepositoryFetchSubscriptionReceiptFromKdanCloudAsync3 : Action {
    override fun run() {
        // no-op
    }
}
