/*
 * Maps each upstream purchase list to one Boolean: true when any purchase's receipt product ID
 * appears in the repository's C365 SKU list.
 */
package com.briribex.cloud.billing

import kotlinx.coroutines.flow.FlowCollector

class C365SkuCollector(private val collector: FlowCollector<Boolean>, private val repository: BillingRepository)
    : FlowCollector<List<GooglePlayPurchase>> {

    override suspend fun emit(value: List<GooglePlayPurchase>) {
        // SKU 清單對每筆購買重新取得
        val b = value.any { purchase ->
            repository.provideC365ItemSkuList().any { purchase.receipt?.productId == it }
        }
        // An empty purchase list, an empty SKU list or only null receipts emits false.
        collector.emit(b)
    }

}
