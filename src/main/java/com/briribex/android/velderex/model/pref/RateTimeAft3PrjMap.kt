/*
 * Turns a flow of WovPreferences into a flow of its Long field rateTimeAft3Prj.
 */
package com.briribex.android.velderex.model.pref

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import preferences.WovPreferences

/**
 * Map to get rateTimeAft3Prj from WovPreferences.
 */
class RateTimeAft3PrjMap(private val source: Flow<WovPreferences>) : Flow<Long> {
    override suspend fun collect(collector: FlowCollector<Long>) {
        // Each collect starts its own collection of source; this class keeps no state between
        // collectors.
        source.collect(RateTimeAft3PrjMapCollector(collector))
    }
}
