/*
 * A collector that throws NullPointerException for any emitted value, null or not.
 */
package app.flow

class ThrowingCollector : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = throw NullPointerException()
}
