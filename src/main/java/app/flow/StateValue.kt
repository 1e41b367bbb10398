package app.flow

/**
 * A flow that holds a current [value].
 */
public interface StateValue<out T> : FlowBase<T> {
    /**
     * The current value.
     */
    public val value: T
}
