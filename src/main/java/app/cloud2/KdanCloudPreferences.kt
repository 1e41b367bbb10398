/*
 * Immutable snapshot of cloud preferences; loginRecord defaults to an empty list.
 */
package app.cloud2

data class KdanCloudPreferences(
    val loginRecord: List<Long> = emptyList()
)
