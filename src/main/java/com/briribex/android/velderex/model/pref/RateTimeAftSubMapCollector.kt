/*
 * Passes the rateTimeAftSub value of each WovPreferences on to the wrapped collector, one emit per
 * value.
 */
package com.briribex.android.velderex.model.pref

import kotlinx.coroutines.flow.FlowCollector
import preferences.WovPreferences

class RateTimeAftSubMapCollector(
    private val collector: FlowCollector<Long>
) : FlowCollector<WovPreferences> {
    override suspend fun emit(value: WovPreferences) {
        // Equal values are forwarded again, unfiltered.
        collector.emit(value.rateTimeAftSub)
    }
}
