package sequence

fun <T> Iterator<T>.asSequence(): Sequence<T> {
    val sequence: Sequence<T> = object : Sequence<T> {
        // Every iterator() call returns this same receiver iterator, so all reads share its
        // position.
        override fun iterator() = this@asSequence
    }
    // Wrap the sequence so that it can be iterated only once, unless it already is wrapped.
    return if (sequence !is ConstrainedOnceSequence<*>) ConstrainedOnceSequence(sequence) else sequence
}
