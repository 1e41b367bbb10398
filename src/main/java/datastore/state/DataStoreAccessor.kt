/*
 * Declares reading, writing and a write-needed check for stored values of T.
 */
package datastore.state

internal interface DataStoreAccessor<T> {
    suspend fun readValue()
    suspend fun writeValue(value: T): T
    suspend fun shouldWrite(newValue: T): Boolean
}
