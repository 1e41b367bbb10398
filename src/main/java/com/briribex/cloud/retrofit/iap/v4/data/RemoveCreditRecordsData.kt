/*
 * Wraps a nullable list of Record, bound to the JSON key records by its property name.
 */
package com.briribex.cloud.retrofit.iap.v4.data

import com.briribex.cloud.retrofit.iap.v4.common.Record

data class RemoveCreditRecordsData(
    val records: List<Record>?
)
