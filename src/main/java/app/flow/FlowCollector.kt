package app.flow

/**
 * Receives the values emitted by a [Flow].
 */
public fun interface FlowCollector<in T> {
    /**
     * Receives a value emitted by the upstream flow.
     */
    public suspend fun emit(value: T)
}
