package prefs.store

/**
 * A process-wide shared set of key strings that any caller can change.
 */
public object PreferenceKeys {

    public val keys: MutableSet<String> = mutableSetOf()
}
