/*
 * Concatenates two SkuDetails lists into a new mutable list, all of a before b, keeping
 * duplicates.
 */
package com.briribex.cloud.billing

import com.android.billingclient.api.SkuDetails

val mergeSkuDetailsLists: suspend (List<SkuDetails>, List<SkuDetails>) -> List<SkuDetails> = { a, b ->
    mutableListOf<SkuDetails>().also {
        it.addAll(a)
        it.addAll(b)
    }
}
