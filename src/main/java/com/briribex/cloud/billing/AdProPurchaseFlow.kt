/*
 * Each collect call wraps the caller's collector in a new AdProPurchaseCollector and collects
 * upstream through it, so every upstream list yields one Boolean.
 */
package com.briribex.cloud.billing

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 判斷是否購買過廣告Pro永久版，發射true表示購買過
 */
class AdProPurchaseFlow(private val upstream: Flow<List<GooglePlayPurchase>>) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(AdProPurchaseCollector(collector))
    }

}
