/*
 * Holds five shared constants: four marker objects made by r_2 from their own names, and one
 * NoopSelector instance; @JvmField exposes each as a static field to Java.
 */
package app.flow2

import dl.r_2

internal object SelectMarkers {

    @JvmField
    val NOT_SELECTED: Any = r_2("NOT_SELECTED")

    @JvmField
    val ALREADY_SELECTED: Any = r_2("ALREADY_SELECTED")

    @JvmField
    val UNDECIDED: Any = r_2("UNDECIDED")

    @JvmField
    val RESUMED: Any = r_2("RESUMED")

    @JvmField
    val NoopSelector: NoopSelector = NoopSelector()
}
