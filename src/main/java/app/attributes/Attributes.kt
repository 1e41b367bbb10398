/*
 * Declares a typed attribute lookup whose keys match by name alone, so keys with the same name but
 * different type parameters are equal.
 */
package app.attributes

public abstract class Attributes {
    public class Key<T>(public val name: String) {
        override fun equals(other: Any?): Boolean = if (other is Key<*>) name == other.name else false

        override fun hashCode(): Int = name.hashCode()

        override fun toString(): String = name
    }
    public class TypeTag<T> {
    }
    public abstract fun <T> get(key: Key<T>): T?
    public abstract fun asMap(): Map<Key<*>, Any?>
}
