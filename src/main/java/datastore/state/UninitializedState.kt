package datastore.state

/**
 * Internal object representing an uninitialized state.
 */
internal object UninitializedState : DataState<Any>()
