package app.flow

/**
 * A [StateValue] whose [value] can be changed.
 *
 * @param T the type of value being held by the mutable state
 */
public interface MutableStateFlow<T> : StateValue<T>, MutableFlowCollector<T> {
    /**
     * The mutable value held by this state.
     */
    public override var value: T

    /**
     * Atomically sets the [value] to [update] if it currently equals [expect].
     * Returns `true` if the value was set.
     */
    public fun compareAndSet(expect: T, update: T): Boolean
}
