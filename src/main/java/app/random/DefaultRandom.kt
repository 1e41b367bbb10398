/*
 * Subclass of mk.a_2 whose b returns the Random given by tk.a_2.
 */
package app.random

import kotlin.random.Random

class DefaultRandom: mk.a_2() {
    override fun b(): Random =
            tk.a_2()
}
