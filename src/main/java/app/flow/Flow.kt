package app.flow

/**
 * A stream of values that are delivered to a [FlowCollector] when the flow is collected.
 */
interface Flow<out T> {
    /**
     * Emits the values of this flow into the given [collector].
     */
    public suspend fun collect(collector: FlowCollector<T>)
}
