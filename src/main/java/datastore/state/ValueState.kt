package datastore.state

/**
 * Internal class representing a data state with a value.
 */
internal class ValueState<T>(
    val value: T,
    val valueHash: Int
) : DataState<T>() {

    /**
     * Validates whether the state was accidentally mutated, which is not supported by
     * DataStore.
     */
    internal fun validate() {
        // Catches only mutations that change hashCode(); a change that keeps the same hash passes
        // this check.
        check(value.hashCode() == valueHash) {
            "Data in DataStore was mutated but DataStore is only compatible with Immutable types."
        }
    }
}
