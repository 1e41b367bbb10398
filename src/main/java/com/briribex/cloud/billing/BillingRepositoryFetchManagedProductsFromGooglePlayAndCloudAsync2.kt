/*
 * Completion Action that ignores completion, so finishing triggers nothing further.
 */
package com.briribex.cloud.billing

import io.reactivex.functions.Action

class BillingRepositoryFetchManagedProductsFromGooglePlayAndCloudAsync2 : Action {
    override fun run() {
        // do nothing
    }
}
