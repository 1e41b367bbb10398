/*
 * Holds a process-wide KoinStarter. Reading koinStarter throws IllegalStateException until
 * koinApplication has been assigned.
 */
package app.di3

import app.di2.KoinStarter

object KoinHolder {
    var koinApplication: KoinStarter? = null

    val koinStarter: KoinStarter
        get() = checkNotNull(koinApplication) { "KoinApplication has not been started" }
}
