/*
 * Turns a flow of WovPreferences into a flow of its isFirstGiphy flag.
 */
package com.briribex.android.velderex.model.pref

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import preferences.WovPreferences

/**
 * Map to get isFirstGiphy from WovPreferences.
 */
class IsFirstGiphyMap(private val source: Flow<WovPreferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect starts its own collection of source; this class keeps no state between
        // collectors.
        source.collect(IsFirstGiphyMapCollector(collector))
    }
}
