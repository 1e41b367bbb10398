/*
 * Lazily maps a source sequence: each next pulls one source element and transforms it then, and
 * hasNext is delegated unchanged.
 */
package sequence

internal class TransformingSequence<T, R>(private val source: Sequence<T>, private val transform: (T) -> R) : Sequence<R> {
    override fun iterator(): Iterator<R> = object : Iterator<R> {
        val iterator = source.iterator()
        override fun next(): R {
            return transform(iterator.next())
        }

        override fun hasNext(): Boolean {
            return iterator.hasNext()
        }
    }
}
