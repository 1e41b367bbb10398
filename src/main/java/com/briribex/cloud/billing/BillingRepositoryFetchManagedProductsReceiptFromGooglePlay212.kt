/*
 * Error consumer that swallows every Throwable, so nothing is logged or rethrown.
 */
package com.briribex.cloud.billing

import io.reactivex.functions.Consumer

internal class BillingRepositoryFetchManagedProductsReceiptFromGooglePlay212 : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        // do nothing
    }
}
