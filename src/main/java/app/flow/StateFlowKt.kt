package app.flow

import kotlinx.coroutines.flow.StateFlowImpl
import kotlinx.coroutines.flow.internal.NULL
import kotlinx.coroutines.internal.Symbol

val NONE = Symbol("NONE")
val PENDING = Symbol("PENDING")

/**
 * Creates a [MutableStateFlow] instance with the given initial [value].
 */
fun <T> MutableStateFlow(value: T): MutableStateFlow<T> = StateFlowImpl(value ?: NULL)

/**
 * Atomically adds the specified [delta] to the current value of this [MutableStateFlow]`<Int>`.
 */
inline fun MutableStateFlow<Int>.addToState(delta: Int) {
    // Retries until no other writer changed the value between read and set.
    while (true) {
        val cur = value
        // Int overflow wraps, e.g. Int.MAX_VALUE + 1 becomes Int.MIN_VALUE.
        val upd = cur + delta

        if (compareAndSet(cur, upd)) {
            return
        }
    }
}
