/*
 * Turns each emitted purchase list into true when any receipt's product id matches
 * WOV_PRO_PERMANENT_WITHOUT_CLOUD_STORAGE, otherwise false. An empty list emits false, and
 * purchases with a null receipt never match.
 */
package com.briribex.cloud.billing

import com.briribex.cloud.KdanProduct
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

class HasWovProPurchaseFlow(
    private val upstream: Flow<List<GooglePlayPurchase>>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect { purchases ->
            val hasPurchased = purchases.any {
                it.receipt?.productId == KdanProduct.WOV_PRO_PERMANENT_WITHOUT_CLOUD_STORAGE.productId
            }
            collector.emit(hasPurchased)
        }
    }
}
