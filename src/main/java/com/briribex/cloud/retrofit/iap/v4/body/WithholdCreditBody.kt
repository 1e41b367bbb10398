/*
 * Request body for the withhold-credit call, carrying a product id, a Double credit amount that
 * allows fractional values, and a type string. The access token, opcode, transaction id and fax
 * data are nullable.
 */
package com.briribex.cloud.retrofit.iap.v4.body

import com.google.gson.annotations.SerializedName
import com.briribex.cloud.retrofit.iap.v4.common.FaxData

data class WithholdCreditBody(
        @SerializedName("kdan_product_id")
        val kdanProductId: String,
        @SerializedName("access_token")
        val accessToken: String?,
        val credit: Double,
        val opcode: String?,
        @SerializedName("transaction_id")
        val transactionId: Int?,
        val type: String,
        val data: FaxData?
)
