/*
 * Holds one process-wide, mutable, unsynchronized set of preference key names.
 */
package app.prefs

object PreferenceKeys {
    val keys = mutableSetOf<String>()
}
