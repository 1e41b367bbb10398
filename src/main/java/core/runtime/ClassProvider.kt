package core.runtime

import vk.c_2

/**
 * Adds the backing Java class to c_2.
 */
public interface ClassProvider : c_2 {
    /**
     * Returns the [java.lang.Class] instance this reference is based on.
     */
    public val javaClass: Class<*>
}
