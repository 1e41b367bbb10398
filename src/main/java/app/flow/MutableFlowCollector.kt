package app.flow

/**
 * A [FlowBase] that values can also be emitted into.
 *
 * @param T the type of value being collected
 */
public interface MutableFlowCollector<T> : FlowBase<T>, FlowCollector<T> {
    /**
     * Emits a value into this flow.
     */
    override suspend fun emit(value: T)

    /**
     * Tries to emit a [value] into this flow without suspending. Returns `true` if the value was
     * emitted, or `false` otherwise.
     */
    public fun tryEmit(value: T): Boolean

    /**
     * The number of subscribers of this flow.
     */
    public val subscriptionCount: StateValue<Int>

    /**
     * Resets the replay cache of this flow.
     */
    public fun resetReplayCache()
}
