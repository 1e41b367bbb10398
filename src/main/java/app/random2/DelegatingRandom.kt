package app.random2

import kotlin.random.Random

/**
 * In nextBits a bitCount of 0 gives a mask of 0, so the result is 0 even though ushr 32 shifts
 * nothing.
 */
abstract class DelegatingRandom : Random() {
    abstract fun getRandom(): java.util.Random

    override fun nextInt(): Int = getRandom().nextInt()

    // Keeps the upper bitCount bits of a random int
    override fun nextBits(bitCount: Int): Int =
        getRandom().nextInt() ushr (32 - bitCount) and (-bitCount shr 31)
}
