/*
 * Singleton whose string form matches Kotlin's built-in Unit.
 */
package app.util.lazy

object Unit {
    override fun toString() = "kotlin.Unit"
}
