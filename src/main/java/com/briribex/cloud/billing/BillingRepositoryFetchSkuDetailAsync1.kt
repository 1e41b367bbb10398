/*
 * First stage of a chained fetch: its result b is carried into the in-app SKU detail fetch, and
 * that fetch's callback receives this object.
 */
package com.briribex.cloud.billing

internal class BillingRepositoryFetchSkuDetailAsync1(
    private val repository: BillingRepository,
    val onFinish: ((Boolean) -> Unit)?
) : (Boolean) -> Unit {
    override fun invoke(b: Boolean) = repository.fetchInAppSkuDetailAsync(BillingRepositoryFetchSkuDetailAsync11(this, b))
}
