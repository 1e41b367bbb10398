/*
 * Copies a collection's elements into object arrays in the manner of the Collection.toArray
 * contracts. Both functions size the result from collection.size and then follow the iterator,
 * growing the array by about half when more elements arrive and trimming it when fewer arrive.
 */
package core.runtime

private val emptyArray: Array<Any?> = emptyArray<Any?>()

fun toArray(collection: Collection<*>): Array<Any?> {
    val size: Int = collection.size
    if (size == 0) return emptyArray
    val iterator: Iterator<*> = collection.iterator()
    if (!iterator.hasNext()) return emptyArray
    var result: Array<Any?> = arrayOfNulls(size)
    var index: Int = 0
    while (true) {
        result[index] = iterator.next()
        if (++index >= result.size) {
            if (!iterator.hasNext()) return result
            // Growth is about 1.5 times, so index 10 gives (31 ushr 1) = 15. If index * 3 + 1
            // overflows, newSize falls to or below index and is clamped to Int.MAX_VALUE - 2, or
            // OutOfMemoryError is thrown if the array is already that large.
            var newSize = (index * 3 + 1) ushr 1
            if (newSize <= index) {
                if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        }
        else if (!iterator.hasNext()) return result.copyOf(index)
    }
}

fun copyToArray(collection: Collection<*>, array: Array<Any?>?): Array<out Any?> {
    if (array == null) throw NullPointerException()
    val size: Int = collection.size
    if (size == 0) {
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    val iterator: Iterator<*> = collection.iterator()
    if (!iterator.hasNext()) {
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    // A caller array that is large enough is filled in place; otherwise a new array of the same
    // component type is created reflectively.
    var result: Array<Any?>  = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    var index: Int = 0
    while (true) {

        result[index] = iterator.next()
        if (++index >= result.size) {
            if (!iterator.hasNext()) return result

            var newSize = (index * 3 + 1) ushr 1
            if (newSize <= index) {
                if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        }
        else if (!iterator.hasNext()) {
            // When the caller's array is filled short of its end, a null is placed right after the
            // last element, as toArray(T[]) requires.
            if (result === array) {
                array[index] = null
                return array
            }
            return result.copyOf(index)
        }
    }
}
