/*
 * Runs a suspending transform as an update and returns its result.
 */
package datastore.state

internal interface UpdateActor<T> {
    suspend fun runUpdate(transform: suspend (t: T) -> T): T
}
