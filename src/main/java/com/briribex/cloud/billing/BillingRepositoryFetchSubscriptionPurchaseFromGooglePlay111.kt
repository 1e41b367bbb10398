/*
 * Consumer that discards each Boolean result it receives, whether true or false.
 */
package com.briribex.cloud.billing

import io.reactivex.functions.Consumer

internal class BillingRepositoryFetchSubscriptionPurchaseFromGooglePlay111 : Consumer<Boolean> {
    override fun accept(it: Boolean) {
        // do nothing
    }
}
