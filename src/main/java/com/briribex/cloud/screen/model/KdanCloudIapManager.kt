/*
 * Keeps the latest receipt-center response in one state flow and derives two things from it: the
 * distinct product groups the receipts grant, and one boolean flow per group of interest. Each
 * derived flow also has a LiveData form. The derived flows collect eagerly on the default
 * dispatcher, so their values follow every update without a subscriber. Inside the class only
 * updateIapData writes the state, while getIapReceipt wraps an IapReceiptFetchCompletable that is
 * handed this manager. One lazily created instance is shared through getInstance.
 */
package com.briribex.cloud.screen.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.briribex.cloud.KdanProductGroup
import com.briribex.cloud.KdanProductHelper.getKdanProductGroup
import com.briribex.cloud.retrofit.iap.v4.IapCenterService
import com.briribex.cloud.retrofit.iap.v4.data.GetIapServiceData
import io.reactivex.Completable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import org.koin.java.KoinJavaComponent

/**
 * Holds the member's receipts from the receipt center and what they grant: each receipt's
 * kdan_product_id is looked up in KdanProduct for its group.
 */
class KdanCloudIapManager private constructor() {

    /**
     * Null until data is set, and again after null is passed in. iapData and iapDataFlow are
     * read-only views of this same state.
     */
    private val iapDataState = MutableStateFlow<GetIapServiceData?>(null)
    val iapData: StateFlow<GetIapServiceData?> = iapDataState
    val iapDataFlow: StateFlow<GetIapServiceData?> = iapDataState
    val iapDataLiveData: LiveData<GetIapServiceData?> = iapDataState.asLiveData()

    /**
     * Receipts with no kdanProductId, or whose id yields no group, are skipped, and repeated
     * groups collapse. For example, two receipts of the same group plus one unknown id give a
     * one-entry list.
     */
    val purchasedGroups: StateFlow<List<KdanProductGroup>> = iapDataState
        .map { data -> data?.receipts.orEmpty().mapNotNull { it.kdanProductId?.getKdanProductGroup() }.distinct() }
        .stateIn(CoroutineScope(Dispatchers.Default), SharingStarted.Eagerly, emptyList())
    val purchasedGroupsLive: LiveData<List<KdanProductGroup>> = purchasedGroups.asLiveData()

    val hasD365 = has(KdanProductGroup.D365)
    val hasD365Live = hasD365.asLiveData()
    val hasAllAccessPack = has(KdanProductGroup.ALL_ACCESS_PACK)
    val hasAllAccessPackLive = hasAllAccessPack.asLiveData()
    val hasCloudStorage = has(KdanProductGroup.KDAN_CLOUD_STORAGE)
    val hasCloudStorageLive = hasCloudStorage.asLiveData()
    val hasAdProPermanent = has(KdanProductGroup.AD_PRO_PERMANENT_WITHOUT_CLOUD_STORAGE)
    val hasNlProPermanent = has(KdanProductGroup.NL_PRO_PERMANENT_WITHOUT_CLOUD_STORAGE)
    val hasWovProPermanent = has(KdanProductGroup.WOV_PRO_PERMANENT_WITHOUT_CLOUD_STORAGE)

    /**
     * True once any receipt maps to a group, so receipts whose ids map to no group do not count.
     */
    val hasAnySubscription: StateFlow<Boolean> = purchasedGroups.map { it.isNotEmpty() }
        .stateIn(CoroutineScope(Dispatchers.Default), SharingStarted.Eagerly, false)
    val hasAnySubscriptionLive = hasAnySubscription.asLiveData()

    /**
     * Resolved from Koin on each use, so the current user and service are taken.
     */
    val kdanCloudUser: Lazy<KdanCloudUser>
        get() = KoinJavaComponent.inject(KdanCloudUser::class.java)

    val iapCenterService: IapCenterService
        get() = KoinJavaComponent.get(IapCenterService::class.java)

    /**
     * Each call starts its own eager collection in a new scope, which runs as long as this manager
     * lives.
     */
    private fun has(group: KdanProductGroup): StateFlow<Boolean> = purchasedGroups.map { group in it }
        .stateIn(CoroutineScope(Dispatchers.Default), SharingStarted.Eagerly, false)

    fun updateIapData(data: GetIapServiceData?) {
        iapDataState.value = data
    }

    /**
     * Fetches the receipts with the given access token, or the logged-in member's one.
     */
    fun getIapReceipt(accessToken: String?): Completable =
        Completable.create(IapReceiptFetchCompletable(this, accessToken))

    companion object {
        // Created on the first getInstance call. Kotlin's default lazy is synchronized, so
        // concurrent first calls still share one instance.
        private val sharedInstance by lazy { KdanCloudIapManager() }

        @JvmStatic
        fun getInstance(): KdanCloudIapManager = sharedInstance
    }
}
