/*
 * Pairs a name with a boolean flag; as a data class, it compares and hashes by both fields.
 */
package app.gate

data class GateKeeper(val name: String, val value: Boolean)
