/*
 * Each collect call builds a new D365SkuCollector around the caller's collector and the shared
 * repository, then collects upstream through it, one Boolean per list.
 */
package com.briribex.cloud.billing

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 判斷是否購買過 D365 項目，true 表示購買過
 */
class D365SkuFlow(private val upstream: Flow<List<GooglePlayPurchase>>, private val repository: BillingRepository) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(D365SkuCollector(collector, repository))
    }

}
