/*
 * Turns a flow of WovPreferences into a flow of its Long field rateTimeAftExportVideo.
 */
package com.briribex.android.velderex.model.pref

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import preferences.WovPreferences

/**
 * Map to get rateTimeAftExportVideo from WovPreferences.
 */
class RateTimeAftExportVideoMap(private val source: Flow<WovPreferences>) : Flow<Long> {
    override suspend fun collect(collector: FlowCollector<Long>) {
        // Each collect starts its own collection of source; this class keeps no state between
        // collectors.
        source.collect(RateTimeAftExportVideoMapCollector(collector))
    }
}
