/*
 * Read-only single-value holder; out T makes it covariant.
 */
package app.util.lazy

interface ValueHolder<out T> {
    val value: T
}
