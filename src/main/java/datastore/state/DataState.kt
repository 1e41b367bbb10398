package datastore.state

/**
 * Internal class representing data state.
 */
internal sealed class DataState<out T>
