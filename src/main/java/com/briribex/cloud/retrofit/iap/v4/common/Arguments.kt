/*
 * JSON model for resource arguments holding a nested options object. Every property, nested ones
 * included, is nullable, and each two-word field is mapped to a snake_case key.
 */
package com.briribex.cloud.retrofit.iap.v4.common

import com.google.gson.annotations.SerializedName

data class Arguments(
        val options: Options?,
        @SerializedName("resource_url")
        val resourceUrl: String?,
        @SerializedName("resource_type")
        val resourceType: String?
) {
    /**
     * Options nested inside the arguments, with a payable flag string, a type and an asset URL and
     * type pair.
     */
    data class Options(
            val payable: String?,
            val type: String?,
            @SerializedName("asset_url")
            val assetUrl: String?,
            @SerializedName("asset_type")
            val assetType: String?
    )
}
