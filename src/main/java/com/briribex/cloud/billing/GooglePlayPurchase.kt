/*
 * Models a Google Play purchase for Gson: a signature plus a nested receipt, with every field
 * nullable and defaulting to null.
 */
package com.briribex.cloud.billing

import com.google.gson.annotations.SerializedName

/**
 * The outer key is "Receipt" with a capital R, while the keys inside it are lowercase, so each
 * annotation must match that exact spelling.
 */
data class GooglePlayPurchase(
    @SerializedName("signature")
    val signature: String? = null,
    @SerializedName("Receipt")
    val receipt: Receipt? = null
) {
    data class Receipt(
        @SerializedName("orderId")
        val orderId: String? = null,
        @SerializedName("packageName")
        val packageName: String? = null,
        @SerializedName("productId")
        val productId: String? = null,
        @SerializedName("purchaseTime")
        val purchaseTime: Long? = null,
        @SerializedName("purchaseState")
        val purchaseState: Int? = null,
        @SerializedName("purchaseToken")
        val purchaseToken: String? = null,
        @SerializedName("autoRenewing")
        val autoRenewing: Boolean? = null,
        @SerializedName("acknowledged")
        val acknowledged: Boolean? = null
    )
}
