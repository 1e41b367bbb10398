/*
 * Emits purchases into the repository's onPurchaseSucFlowImp, suspending until that emit returns.
 */
package com.briribex.cloud.billing

suspend fun BillingRepository.emitPurchaseSuccess(purchases: List<GooglePlayPurchase>) {
    onPurchaseSucFlowImp.emit(purchases)
}
