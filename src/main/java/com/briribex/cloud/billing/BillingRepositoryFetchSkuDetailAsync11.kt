/*
 * Second stage: onFinish gets true only when both stages succeed, so true then false gives false,
 * and a null onFinish drops the result.
 */
package com.briribex.cloud.billing

internal class BillingRepositoryFetchSkuDetailAsync11(
    private val outer: BillingRepositoryFetchSkuDetailAsync1,
    private val b1: Boolean
) : (Boolean) -> Unit {
    override fun invoke(b: Boolean) {
        outer.onFinish?.invoke(b1 && b)
    }
}
