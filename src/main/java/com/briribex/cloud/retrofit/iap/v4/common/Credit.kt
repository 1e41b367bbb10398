/*
 * Credit record model in which purchased and expired are Ints, while used, withhold and available
 * are Doubles. These Doubles match the Double amount sent when withholding credit, and every field
 * may be null.
 */
package com.briribex.cloud.retrofit.iap.v4.common

import com.google.gson.annotations.SerializedName

data class Credit(
        val id: Int?,
        @SerializedName("kdan_product_id")
        val kdanProductId: String?,
        val purchased: Int?,
        val used: Double?,
        val withhold: Double?,
        val available: Double?,
        @SerializedName("updated_at")
        val updatedAt: String?,
        @SerializedName("kp_id")
        val kpId: Int?,
        val expired: Int?
)
