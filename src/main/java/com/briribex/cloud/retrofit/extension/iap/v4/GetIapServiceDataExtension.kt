/*
 * Builds a PurchasedModel from a nullable GetIapServiceData by mapping its receipts, expired
 * receipts and credits lists element by element. A null list stays null, and null data yields
 * null.
 */
package com.briribex.cloud.retrofit.extension.iap.v4

import com.briribex.cloud.model.converter.PurchasedModel
import com.briribex.cloud.retrofit.iap.v4.data.GetIapServiceData

fun GetIapServiceData?.toPurchasedModel(): PurchasedModel? {
    return this?.let {
        PurchasedModel().apply {
            receipts = it.receipts?.map {
                it.toReceiptsModel()
            }
            expired_receipts = it.expiredReceipts?.map {
                it.toExpiredReceiptsModel()
            }
            credits = it.credits?.map {
                it.toCreditsModel()
            }
        }
    }
}
