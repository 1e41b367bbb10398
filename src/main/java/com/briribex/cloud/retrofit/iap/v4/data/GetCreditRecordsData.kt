/*
 * Wraps a nullable list of Record entries in a single data holder.
 */
package com.briribex.cloud.retrofit.iap.v4.data

import com.briribex.cloud.retrofit.iap.v4.common.Record

data class GetCreditRecordsData constructor(
        val records: List<Record>?
)
