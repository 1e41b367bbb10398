/*
 * Contract for turning a CorruptionException into a replacement value of T, or rethrowing it.
 */
package datastore.state

import androidx.datastore.core.CorruptionException

internal interface CorruptionHandler<T> {
    suspend fun handle(exception: CorruptionException): T
}
