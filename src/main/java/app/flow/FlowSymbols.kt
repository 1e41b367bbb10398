/*
 * Holds NO_VALUE, a marker symbol distinct from any real value, including null.
 */
package app.flow

import kotlinx.coroutines.internal.Symbol

object FlowSymbols {
    val NO_VALUE = Symbol("NO_VALUE")
}
