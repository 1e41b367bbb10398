/*
 * Combines two flows through combineInternal, emitting transform of the latest value from each
 * after both have produced a value.
 */
package app.flow

import kotlinx.coroutines.flow.internal.combineInternal

class CombineFlow<T1, T2, R>(
    val flow1: Flow<T1>,
    val flow2: Flow<T2>,
    val transform: suspend (T1, T2) -> R
) : Flow<R> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<R>) {
        collector.combineInternal(arrayOf(flow1, flow2), { null }) {
            emit(transform(it[0] as T1, it[1] as T2))
        }
    }
}
