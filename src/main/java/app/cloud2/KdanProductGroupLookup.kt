/*
 * Builds a map from each KdanProduct's id to its group once, when the object initialises, and
 * looks up groups by id. A null or unknown id returns null, and when two products share an id,
 * toMap keeps the later one.
 */
package app.cloud2

import com.briribex.cloud.KdanProduct
import com.briribex.cloud.KdanProductGroup

object KdanProductGroupLookup {

    val productGroupsById: Map<String, KdanProductGroup> =
        KdanProduct.values().map {
            it.kdanProductId to it.kdanProductGroup
        }.toMap()

    fun findProductGroup(productId: String?): KdanProductGroup? {
        return productGroupsById[productId]
    }
}
