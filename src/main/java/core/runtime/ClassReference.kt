/*
 * Wraps a Java Class as a ClassProvider whose equality, hash and text come only from that class,
 * so the module name never affects comparison.
 */
package core.runtime

internal class ClassReference(private val jClass: Class<*>, moduleName: String) : ClassProvider {
    override val javaClass: Class<*>
        get() = jClass

    override fun equals(other: Any?): Boolean =
        other is ClassReference && jClass == other.jClass

    override fun hashCode(): Int =
        jClass.hashCode()

    override fun toString(): String =
        jClass.toString() + " (Kotlin reflection is not available)"
}
