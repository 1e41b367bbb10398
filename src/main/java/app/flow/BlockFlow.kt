/*
 * A flow that runs the given suspend block with the collector as receiver, once per collection.
 */
package app.flow

import kotlinx.coroutines.flow.AbstractFlow

class BlockFlow<T>(val block: suspend FlowCollector<T>.() -> Unit) : AbstractFlow<T>() {
    override suspend fun collectSafely(collector: FlowCollector<T>) {
        collector.block()
    }
}
