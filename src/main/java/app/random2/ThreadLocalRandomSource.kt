/*
 * Gives each thread its own java.util.Random, created on first use, so threads never share one
 * generator instance.
 */
package app.random2

class ThreadLocalRandomSource : DelegatingRandom() {
    private val storage =
        ThreadLocalRandomSource.ThreadLocalHolder()

    override fun getRandom(): java.util.Random = storage.get()

    private class ThreadLocalHolder : ThreadLocal<java.util.Random>() {
        override fun initialValue(): java.util.Random = java.util.Random()
    }
}
