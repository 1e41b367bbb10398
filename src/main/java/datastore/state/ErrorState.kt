package datastore.state

/**
 * Internal class representing an error state.
 */
internal class ErrorState<T>(
    val cause: Throwable
) : DataState<T>()
