/*
 * Returns the receiver, or the lazily built default when it is empty.
 */
package com.briribex.util.extension

fun <C : R, R : CharSequence> C.ifNullOrEmpty(defaultValue: () -> R): R {
    return if (this.isEmpty()) defaultValue() else this
}
