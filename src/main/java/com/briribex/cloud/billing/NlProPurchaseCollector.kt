/*
 * Maps each purchase list from upstream to a single Boolean that says whether any receipt's
 * product ID equals NL_PRO_PERMANENT_WITHOUT_CLOUD_STORAGE's.
 */
package com.briribex.cloud.billing

import kotlinx.coroutines.flow.FlowCollector
import com.briribex.cloud.KdanProduct

class NlProPurchaseCollector(private val collector: FlowCollector<Boolean>)
    : FlowCollector<List<GooglePlayPurchase>> {

    override suspend fun emit(value: List<GooglePlayPurchase>) {
        val b = value.any {
            // A purchase with a null receipt gives null here and never matches; an empty list
            // emits false.
            it.receipt?.productId == KdanProduct.NL_PRO_PERMANENT_WITHOUT_CLOUD_STORAGE.productId
        }
        collector.emit(b)
    }

}
