/*
 * Request body for the credit-status call that names a record by its integer id and a status
 * string. The annotated fields use snake_case keys, and opcode, transaction id and fax data may be
 * null.
 */
package com.briribex.cloud.retrofit.iap.v4.body

import com.google.gson.annotations.SerializedName
import com.briribex.cloud.retrofit.iap.v4.common.FaxData

data class CreditStatusBody(
        @SerializedName("access_token")
        val accessToken: String,
        @SerializedName("record_id")
        val recordId: Int,
        val status: String,
        val opcode: String?,
        @SerializedName("transaction_id")
        val transactionId: Int?,
        val data: FaxData?
)
