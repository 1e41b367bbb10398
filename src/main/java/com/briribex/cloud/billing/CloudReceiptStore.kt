package com.briribex.cloud.billing

import androidx.lifecycle.LiveData
import kotlinx.coroutines.flow.StateFlow
import com.briribex.cloud.KdanProductGroup

/**
 * Most states come as both a StateFlow and a LiveData, so coroutine callers and lifecycle
 * observers can each read them.
 */
interface CloudReceiptStore {
    /**
     * 是否可以發送收據。
     */
    val isAvailableToPostReceiptFlow: StateFlow<Boolean>
    val isAvailableToPostReceiptLiveData: LiveData<Boolean>

    /**
     * 是否有訂閱 cloud storage。
     */
    val hasSubscribedCloudStorageFlow: StateFlow<Boolean>
    val hasSubscribedCloudStorageLiveData: LiveData<Boolean>

    /**
     * 是否有訂閱 c365。
     */
    val hasSubscribedC365Flow: StateFlow<Boolean>
    val hasSubscribedC365LiveData: LiveData<Boolean>

    /**
     * 是否有訂閱 d365。
     */
    val hasSubscribedD365Flow: StateFlow<Boolean>
    val hasSubscribedD365LiveData: LiveData<Boolean>

    /**
     * 是否有訂閱 c365 或 d365。
     */
    val hasSubscribedC365OrD365Flow: StateFlow<Boolean>
    val hasSubscribedC365OrD365LiveData: LiveData<Boolean>

    /**
     * 有訂閱的所有項目
     */
    val subscribedItemGroupFlow: StateFlow<List<KdanProductGroup>>
    val subscribedItemGroupLiveData: LiveData<List<KdanProductGroup>>

    /**
     * 是否正在發送收據至雲端。
     */
    val isSendingReceiptToKdanCloudFlow: StateFlow<Boolean>

    /**
     * 是否已購買 Pro 版但未訂閱 cloud storage。
     */
    val hasPurchasedNoteLedgeProWithoutCloudStorageFlow: StateFlow<Boolean>
    /**
     * Same check as the doc comment above, for the other two Pro products; neither has a LiveData
     * form.
     */
    val hasPurchasedAnimationDeskProWithoutCloudStorageFlow: StateFlow<Boolean>
    val hasPurchasedVeldeRexProWithoutCloudStorageFlow: StateFlow<Boolean>

    /**
     * 從雲端取得收據。
     */
    fun fetchReceiptFromCloud()

    /**
     * 將收據發送至雲端。
     */
    fun postReceiptToCloud(
        receipt: String,
        signature: String
    ): Boolean
}
