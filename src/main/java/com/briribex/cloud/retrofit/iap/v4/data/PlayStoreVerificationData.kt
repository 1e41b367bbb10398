/*
 * Holds a parsed Play Store verification reply, filled by Gson from the JSON keys named in
 * SerializedName. Nested classes hold the cloud-service dates, the receipt and the product
 * details.
 */
package com.briribex.cloud.retrofit.iap.v4.data

import com.google.gson.annotations.SerializedName
import com.briribex.cloud.retrofit.iap.v4.common.Arguments

/**
 * Every property is nullable, so a key missing from the JSON leaves that property null instead of
 * failing the parse.
 */
data class PlayStoreVerificationData(
    @SerializedName("KMStatus")
    val kmStatus: Int?,
    @SerializedName("KMProduct")
    val kmProduct: String?,
    @SerializedName("KdanUser")
    val kdanUser: Int?,
    @SerializedName("CloudService")
    val cloudService: CloudService?,
    @SerializedName("Receipt")
    val receipt: Receipt?,
    @SerializedName("ProductInfo")
    val productInfo: ProductInfo?
) {
    data class CloudService(
        @SerializedName("start_from_date")
        val startFromDate: String?,
        @SerializedName("end_of_date")
        val endOfDate: String?
    )

    data class Receipt(
        @SerializedName("ProductType")
        val productType: String?,
        @SerializedName("ExpiresDate")
        val expiresDate: String?
    )

    /**
     * Properties without SerializedName, such as id, name, description and value, bind to JSON
     * keys spelled exactly like the property names.
     */
    data class ProductInfo(
        val id: Int?,
        @SerializedName("product_id")
        val productId: String?,
        @SerializedName("kdan_product_id")
        val kdanProductId: String?,
        val name: String?,
        val description: String?,
        val arguments: Arguments?,
        @SerializedName("updated_at")
        val updatedAt: String?,
        @SerializedName("sales_type_id")
        val salesTypeId: Int?,
        @SerializedName("service_id")
        val serviceId: Int?,
        val value: Double?
    )
}
