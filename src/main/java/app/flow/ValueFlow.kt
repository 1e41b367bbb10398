/*
 * A flow that emits its one fixed value to each collector, then completes.
 */
package app.flow

class ValueFlow<T>(val value: T) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        collector.emit(value)
    }
}
