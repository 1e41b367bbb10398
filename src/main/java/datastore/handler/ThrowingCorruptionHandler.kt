/*
 * Corruption handler that rethrows the CorruptionException it receives, so handle never returns a
 * value.
 */
package datastore.handler

import androidx.datastore.core.CorruptionException
import datastore.state.CorruptionHandler

internal class ThrowingCorruptionHandler<T> : CorruptionHandler<T> {
    override suspend fun handle(exception: CorruptionException): T {
        throw exception
    }
}
