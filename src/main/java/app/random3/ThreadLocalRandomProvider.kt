package app.random3

import app.random2.DelegatingRandom
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * Shares no Random between threads; every call uses the calling thread's generator.
 */
class ThreadLocalRandomProvider : DelegatingRandom() {
    // Looked up on every access so each thread gets its own instance
    override fun getRandom(): Random = ThreadLocalRandom.current()
}
