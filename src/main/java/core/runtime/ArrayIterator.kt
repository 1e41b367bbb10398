/*
 * Walks a fixed array front to back as a read-only MutableIterator. hasNext compares the cursor to
 * the array size, next reads the element and advances the cursor, and remove always throws
 * UnsupportedOperationException.
 */
package core.runtime

import java.util.NoSuchElementException

internal class ArrayIterator<out T>(
    private val array: Array<out T>
) : MutableIterator<T> {

    private var index = 0

    override fun hasNext(): Boolean {
        return index < array.size
    }

    override fun next(): T {
        try {
            return array[index++]
        }
        catch (e: ArrayIndexOutOfBoundsException) {
            // Throw NoSuchElementException instead of IndexOutOfBounds exception to for next() method invocation
            index--
            throw NoSuchElementException(e.message)
        }
    }

    override fun remove() {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }
}
