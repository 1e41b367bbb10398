/*
 * A scope marker whose instances all equal one another, with a constant hash code of 0 that keeps
 * hashing consistent with equals.
 */
package app.scope

class NullScope {
    override fun equals(other: Any?): Boolean {
        return this === other || other is NullScope
    }

    override fun hashCode(): Int {
        return 0
    }

    override fun toString(): String {
        return "Scope['null']"
    }
}
