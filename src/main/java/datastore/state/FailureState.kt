package datastore.state

/**
 * Internal class representing a failure state.
 */
internal class FailureState<T>(
    val cause: Throwable
) : DataState<T>()
