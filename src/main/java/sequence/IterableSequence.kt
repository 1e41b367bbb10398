/*
 * Adapts a Sequence to Iterable by returning the sequence's iterator on each call.
 */
package sequence

internal class IterableSequence<T>(private val sequence: Sequence<T>) : Iterable<T> {
    override fun iterator(): Iterator<T> {
        return sequence.iterator()
    }
}
