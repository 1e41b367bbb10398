/*
 * Exposes stored values as a Flow and applies suspending update transforms to them.
 */
package datastore.state

import app.flow.Flow

internal interface DataStoreFacade<T> {
    suspend fun update(transform: suspend (t: T) -> T): T
    val data: Flow<T>
}
