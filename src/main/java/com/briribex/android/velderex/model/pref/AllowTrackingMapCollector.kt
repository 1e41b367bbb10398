/*
 * Passes the allowTracking flag of each WovPreferences on to the wrapped collector, one emit per
 * value.
 */
package com.briribex.android.velderex.model.pref

import kotlinx.coroutines.flow.FlowCollector
import preferences.WovPreferences

class AllowTrackingMapCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<WovPreferences> {
    override suspend fun emit(value: WovPreferences) {
        // Equal values are forwarded again, unfiltered.
        collector.emit(value.allowTracking)
    }
}
