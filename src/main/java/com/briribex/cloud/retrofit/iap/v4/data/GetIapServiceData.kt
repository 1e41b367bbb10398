/*
 * Models a JSON payload decoded with Gson: active and expired receipts share one Receipt type,
 * alongside a list of Credit entries. Each receipt nests a Service, which in turn nests Options,
 * so decoding fills the outer lists first and then these nested holders. @SerializedName maps
 * snake_case keys to camelCase properties, and properties without it use their Kotlin names as
 * keys. Every field is nullable, so a key missing from the payload leaves that property null.
 */
package com.briribex.cloud.retrofit.iap.v4.data

import com.google.gson.annotations.SerializedName
import com.briribex.cloud.retrofit.iap.v4.common.Arguments
import com.briribex.cloud.retrofit.iap.v4.common.Credit

data class GetIapServiceData constructor(
        val receipts: List<Receipt>?,
        @SerializedName("expired_receipts")
        val expiredReceipts: List<Receipt>?,
        val credits: List<Credit>?
) {
    /**
     * Each date appears twice, as text and as a Double under a key ending in _s. These map to
     * separate properties, and nothing here converts one into the other.
     */
    data class Receipt constructor(
            val id: Int?,
            @SerializedName("receipt_id")
            val receiptId: Long?,
            @SerializedName("product_id")
            val productId: String?,
            @SerializedName("kdan_product_id")
            val kdanProductId: String?,
            val name: String?,
            val description: String?,
            @SerializedName("start_from_date")
            val startFromDate: String?,
            @SerializedName("end_of_date")
            val endOfDate: String?,
            @SerializedName("origin_end_of_date")
            val originEndOfDate: String?,
            @SerializedName("current_date")
            val currentDate: String?,
            @SerializedName("start_from_date_s")
            val startFromDateS: Double?,
            @SerializedName("end_of_date_s")
            val endOfDateS: Double?,
            @SerializedName("origin_end_of_date_s")
            val originEndOfDateS: Double?,
            @SerializedName("current_date_s")
            val currentDateS: Double?,
            val source: String?,
            val arguments: Arguments?,
            val service: Service?,
            @SerializedName("sales_type_id")
            val salesTypeId: Int?,
            val value: Int?,
            @SerializedName("updated_at")
            val updatedAt: String?
    ) {
        /**
         * Here id is typed Double, unlike the Int receipt id, so it also accepts non-integer JSON
         * numbers.
         */
        data class Service constructor(
                val id: Double?,
                val name: String?,
                val options: Options?
        ) {
            data class Options constructor(
                    @SerializedName("full_storage")
                    val fullStorage: String?
            )
        }
    }
}
