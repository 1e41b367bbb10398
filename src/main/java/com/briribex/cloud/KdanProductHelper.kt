/*
 * Looks up a product's group from its id string through a precomputed map.
 */
package com.briribex.cloud

object KdanProductHelper {

    private val idToGroupMap = KdanProduct.values().map { it.kdanProductId to it.kdanProductGroup }.toMap()

    fun String.getKdanProductGroup(): KdanProductGroup? = idToGroupMap[this]
}
