/*
 * Pairs one Credit with one Record in a single holder, and either may be null.
 */
package com.briribex.cloud.retrofit.iap.v4.data

import com.briribex.cloud.retrofit.iap.v4.common.Credit
import com.briribex.cloud.retrofit.iap.v4.common.Record

data class CreditStatusData constructor(
        val credit: Credit?,
        val record: Record?
)
