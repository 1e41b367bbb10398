package com.briribex.android.velderex.model.iap

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.android.billingclient.api.Purchase
import com.briribex.cloud.KdanProduct
import com.briribex.cloud.KdanProductGroup
import com.briribex.cloud.billing.BillingRepository
import com.briribex.cloud.billing.CloudReceiptStore
import com.briribex.cloud.billing.GooglePlayPurchase
import com.briribex.cloud.billing.GooglePlayPurchaseStore
import com.briribex.cloud.billing.syncReceipts
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

/**
 * The app's billing: which Google Play products it sells, and whether the user may use the paid
 * features. A feature is usable when a Google Play purchase or a receipt in the cloud grants it:
 * a C365 (all access pack) or WOV Pro subscription, or the permanent WOV Pro licence.
 */
class WovBillingRepository(
    context: Context,
    googlePlayPurchaseStore: GooglePlayPurchaseStore,
    cloudReceiptStore: CloudReceiptStore
) : BillingRepository(context, googlePlayPurchaseStore, cloudReceiptStore) {

    /**
     * The stores are the cloud module's singles.
     */
    constructor(application: Application) : this(
        application,
        KoinJavaComponent.get(GooglePlayPurchaseStore::class.java),
        KoinJavaComponent.get(CloudReceiptStore::class.java)
    )

    private val appContext: Context = context.applicationContext ?: context

    /**
     * The Google Play products of this app, by the names the screens and analytics use.
     */
    enum class IabProduct(val product: KdanProduct) {
        WO_PRO_ANNUAL(KdanProduct.WOV_PRO_YEAR),
        WO_PRO_QUARTERLY(KdanProduct.WOV_PRO_QUARTER),
        WO_PRO_MONTHLY(KdanProduct.WOV_PRO_MONTH),
        WO_C365_ANNUAL(KdanProduct.ALL_ACCESS_PACK_YEAR_WOV),
        WO_C365_QUARTERLY(KdanProduct.ALL_ACCESS_PACK_QUARTER_WOV),
        WO_C365_MONTHLY(KdanProduct.ALL_ACCESS_PACK_MONTH_WOV);

        val skuName: String get() = product.productId
    }

    /**
     * Entry path of the purchase screen, kept for the purchase that is started next.
     */
    var feature: String? = null
    var path: String? = null
    var pendingPurchase: Purchase? = null

    // region provide items subscription sku

    override fun provideC365ItemSkuList(): List<String> = C365_PRODUCTS.map { it.productId }

    override fun provideD365ItemSkuList(): List<String> = emptyList()

    override fun provideCloudStorageItemSkuList(): List<String> = emptyList()

    override fun provideConsumableManagedProductItemSkuList(): List<String> = emptyList()

    override fun provideNonConsumableManagedProductItemSkuList(): List<String> =
        listOf(KdanProduct.WOV_PRO_PERMANENT_WITHOUT_CLOUD_STORAGE.productId)

    override fun provideAllSubscriptionItemSkuList(): List<String> =
        (C365_PRODUCTS + WOV_PRO_PRODUCTS).map { it.productId }

    // endregion

    private fun <T> Flow<T>.state(initial: T): StateFlow<T> =
        stateIn(CoroutineScope(Dispatchers.Default), SharingStarted.Eagerly, initial)

    private val hasSubscribedWovProInGooglePlayFlow = googlePlaySubscriptionPurchasesFlow
        .map { purchases -> latestOf(purchases, WOV_PRO_PRODUCTS) != null }

    private val hasSubscribedWovProInKdanCloudFlow = cloudReceiptStore.subscribedItemGroupFlow
        .map { groups -> KdanProductGroup.WRITE_ON_VIDEO_PRO in groups }

    val hasSubscribedWovProFlow: StateFlow<Boolean> = hasSubscribedWovProInGooglePlayFlow
        .combine(hasSubscribedWovProInKdanCloudFlow) { play, cloud -> play || cloud }
        .state(false)
    val hasSubscribedWovProLiveData: LiveData<Boolean> = hasSubscribedWovProFlow.asLiveData()

    val hasSubscribedC365OrWovProFlow: StateFlow<Boolean> = getHasSubscribedC365Flow()
        .combine(hasSubscribedWovProFlow) { c365, wovPro -> c365 || wovPro }
        .state(false)
    val hasSubscribedC365OrWovProLiveData: LiveData<Boolean> = hasSubscribedC365OrWovProFlow.asLiveData()
    val hasSubscribedC365OrWovPro: Boolean get() = hasSubscribedC365OrWovProFlow.value

    @get:JvmName("hasPurchaseVeldeRexProWithoutCloudFlow")
    val hasPurchaseVeldeRexProWithoutCloudFlow: StateFlow<Boolean> = getHasPurchaseVeldeRexProWithoutCloudFlow()

    /**
     * A subscription or the permanent licence, from Google Play or the cloud.
     */
    val canAccessC365OrWovProFlow: StateFlow<Boolean> = hasSubscribedC365OrWovProFlow
        .combine(hasPurchaseVeldeRexProWithoutCloudFlow) { subscribed, permanent -> subscribed || permanent }
        .state(false)

    fun canAccessC365OrWovPro(): Boolean = canAccessC365OrWovProFlow.value

    /**
     * The gate of the paid features (watermark-free export, pro stickers and animations, more than
     * the free number of projects).
     */
    val canUseFeatureFlow: StateFlow<Boolean> = canAccessC365OrWovProFlow

    fun canUseFeature(): Boolean = canUseFeatureFlow.value

    fun isPurchased(): Boolean = canAccessC365OrWovPro()

    fun isSubscribed(): Boolean = hasSubscribedC365OrWovPro

    /**
     * The WOV Pro plan of the newest Google Play subscription purchase, or null.
     */
    val wovProLatestItemFlow: StateFlow<KdanProduct?> = googlePlaySubscriptionPurchasesFlow
        .map { latestOf(it, WOV_PRO_PRODUCTS) }
        .state(null)

    /**
     * The C365 plan of the newest Google Play subscription purchase, or null.
     */
    val c365LatestItemFlow: StateFlow<KdanProduct?> = googlePlaySubscriptionPurchasesFlow
        .map { latestOf(it, C365_PRODUCTS) }
        .state(null)

    private fun latestOf(purchases: List<GooglePlayPurchase>, products: List<KdanProduct>): KdanProduct? =
        purchases.mapNotNull { it.receipt }
            .filter { receipt -> products.any { it.productId == receipt.productId } }
            .maxByOrNull { it.purchaseTime ?: 0L }
            ?.let { receipt -> products.first { it.productId == receipt.productId } }

    /**
     * Reads what Google Play and the cloud hold, then keeps sending Google Play receipts to the
     * cloud while the user is logged in. Suspends for as long as the app runs.
     */
    suspend fun prepareBilling() = withContext(Dispatchers.IO) {
        fetchSubscriptionFromGooglePlayAndCloudAsync()
        fetchManagedProductsFromGooglePlayAndCloudAsync()
        syncReceipts(appContext)
    }

    companion object {
        val C365_PRODUCTS = listOf(
            KdanProduct.ALL_ACCESS_PACK_MONTH_WOV,
            KdanProduct.ALL_ACCESS_PACK_QUARTER_WOV,
            KdanProduct.ALL_ACCESS_PACK_YEAR_WOV
        )
        val WOV_PRO_PRODUCTS = listOf(KdanProduct.WOV_PRO_MONTH, KdanProduct.WOV_PRO_QUARTER, KdanProduct.WOV_PRO_YEAR)

        /**
         * The Koin single.
         */
        @JvmStatic
        val instance: WovBillingRepository
            get() = KoinJavaComponent.get(WovBillingRepository::class.java)
    }
}
