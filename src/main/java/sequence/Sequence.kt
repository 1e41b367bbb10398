package sequence

/**
 * Represents a Sequence of elements that can be iterated lazily.
 */
interface Sequence<T> {
    /**
     * Returns an [Iterator] that returns the values from the sequence.
     */
    fun iterator(): Iterator<T>
}
