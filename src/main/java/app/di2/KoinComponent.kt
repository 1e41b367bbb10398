/*
 * Gives access to the shared scope holder through KoinLocator, which reads it from a_2.a().
 */
package app.di2

import tl.a_2

interface KoinComponent {
    fun getKoin(): KoinScopeHolder

    object KoinLocator {
        @JvmStatic
        fun getKoin(): KoinScopeHolder = a_2.a().koinHolder
    }
}
