package app.flow

/**
 * Common supertype of [StateValue] and [MutableFlowCollector].
 *
 * @param T the type of value being emitted by this flow
 */
public interface FlowBase<out T> : Flow<T>
