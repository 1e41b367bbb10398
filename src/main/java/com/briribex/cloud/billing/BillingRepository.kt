/*
 * Keeps Google Play purchases in step with a cloud receipt service and exposes the resulting
 * product, price and entitlement state as StateFlow and LiveData. Building the class opens a
 * BillingClient connection in the background and, if setup succeeds, loads subscription and then
 * in-app SkuDetails into two StateFlows that are merged into one list for lookups. The fetch
 * methods read purchases from Google Play, post each non-pending one to the cloud store,
 * acknowledge it if needed, and write the parsed purchases into GooglePlayPurchaseStore.
 * Entitlement flags are built by mapping those stored purchases against the subclass SKU lists and
 * OR-ing each result with the matching flag from CloudReceiptStore. New purchases reach
 * onPurchased callbacks, the onGooglePlayPurchaseSuc hook and onPurchaseSucFlow, in that order.
 */
package com.briribex.cloud.billing

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import androidx.lifecycle.asLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import logger.Logger2 as Logger

/**
 * Subclasses supply the SKU lists through the provide* methods, which can be called on background
 * threads as soon as this constructor runs. Construction must happen on the main thread, because
 * the LiveData fields below call observeForever, which LiveData only allows on the main thread.
 */
abstract class BillingRepository(
    context: Context,
    private val googlePlayPurchaseStore: GooglePlayPurchaseStore,
    internal val cloudReceiptStore: CloudReceiptStore
) {
    /**
     * Holds the last non-empty subscription SkuDetails result; a failed or empty query leaves the
     * previous list in place.
     */
    private val subscriptionSkuDetailsListFlowImp = MutableStateFlow<List<SkuDetails>>(listOf())
    private val subscriptionSkuDetailsListFlow: StateFlow<List<SkuDetails>> = subscriptionSkuDetailsListFlowImp

    private val managedProductSkuDetailsListFlowImp = MutableStateFlow<List<SkuDetails>>(listOf())
    private val managedProductSkuDetailsListFlow: StateFlow<List<SkuDetails>> = managedProductSkuDetailsListFlowImp

    /**
     * With no replay and no extra buffer, emit suspends until every current collector has taken
     * the value, and a value emitted while nobody collects is dropped, so collectors must be
     * active before a purchase completes.
     */
    internal val onPurchaseSucFlowImp = MutableSharedFlow<List<Purchase>>(onBufferOverflow = BufferOverflow.SUSPEND)
    @get:JvmName("onPurchaseSucFlow")
    val onPurchaseSucFlow: SharedFlow<List<Purchase>> = onPurchaseSucFlowImp
    /**
     * Concatenates subscriptions first, then in-app products, and is started eagerly so that
     * `.value` is current for the synchronous lookups below. Because those lookups use
     * firstOrNull, a SKU that appears in both lists resolves to its subscription entry.
     */
    private val allSkuDetailsListFlow = subscriptionSkuDetailsListFlow.combine(
        managedProductSkuDetailsListFlow
    ) { subsSkuDetailsList, inAppSkuDetailsList -> subsSkuDetailsList + inAppSkuDetailsList }
        .stateIn(CoroutineScope(Dispatchers.Default), SharingStarted.Eagerly, listOf())
    /**
     * Purchase updates from the billing flow land here; anything other than an OK response with a
     * non-null list, including a user cancel, is ignored.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(context)
        .setListener { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                // Two purchases with skus [a] and [b, c] give skuList [a, b, c], so each
                // onPurchased callback runs three times, once per SKU.
                val skuList = purchases.flatMap { purchase -> purchase.skus }
                skuList.forEach { sku -> onPurchased.forEach { it(sku) } }
                onGooglePlayPurchaseSuc(skuList)
                // Runs on a separate coroutine because emit may suspend while it waits for
                // collectors, and the billing listener cannot suspend.
                GlobalScope.launch { onPurchaseSucFlowImp.emit(purchases) }
            }
        }
        .enablePendingPurchases()
        .build()
    /**
     * Copy-on-write lists let callers add or remove callbacks while a connection event is
     * iterating over them. A callback added after a setup result has arrived is not replayed for
     * that result.
     */
    private val onConnected: MutableList<() -> Unit> = CopyOnWriteArrayList()
    private val onDisconnected: MutableList<() -> Unit> = CopyOnWriteArrayList()
    /**
     * Called once per SKU string, not once per purchase; see the flattening in the billing
     * listener.
     */
    @get:JvmName("onPurchased")
    val onPurchased: MutableList<(skuList: String) -> Unit> = CopyOnWriteArrayList()

    internal val googlePlaySubscriptionPurchasesFlow = googlePlayPurchaseStore.subscriptionPurchasesFlow
    internal val googlePlayManagedProductPurchasesFlow = googlePlayPurchaseStore.managedProductPurchasesFlow
    private val subscribedItemGroupInKdanCloudFlow = cloudReceiptStore.subscribedItemGroupFlow
    /**
     * asLiveData only collects while the LiveData has an observer, so this empty permanent
     * observer keeps its value current for callers who read it without observing. The same pattern
     * repeats for every LiveData field below.
     */
    private val subscribedItemGroupInKdanCloudLiveData = subscribedItemGroupInKdanCloudFlow.asLiveData().apply { observeForever { } }
    private val subscribedItemGroupInGooglePlayFlow = googlePlayPurchaseStore.subscriptionPurchasesFlow
    private val subscribedItemGroupInGooglePlayLiveData = subscribedItemGroupInGooglePlayFlow.asLiveData().apply { observeForever { } }
    private val hasSubscribedCloudStorageInKdanCloudFlow = cloudReceiptStore.hasSubscribedCloudStorageFlow
    private val hasSubscribedCloudStorageInKdanCloudLiveData = hasSubscribedCloudStorageInKdanCloudFlow.asLiveData().apply { observeForever { } }
    /**
     * True when any stored subscription has a receipt productId in the cloud-storage SKU list. A
     * purchase with a null receipt yields a null productId and so never matches. The SKU list is
     * read again on every emission.
     */
    private val hasSubscribedCloudStorageInGooglePlayFlow = googlePlaySubscriptionPurchasesFlow.map { purchases -> purchases.any { purchase -> purchase.receipt?.productId in provideCloudStorageItemSkuList() } }.stateIn(CoroutineScope(Dispatchers.Default), SharingStarted.Eagerly, false)
    private val hasSubscribedCloudStorageInGooglePlayLiveData = hasSubscribedCloudStorageInGooglePlayFlow.asLiveData().apply { observeForever { } }
    /**
     * The entitlement holds if either source reports it. For example, Play false and cloud true
     * gives true, and the value stays true until both are false.
     */
    private val hasSubscribedCloudStorageFlow = hasSubscribedCloudStorageInGooglePlayFlow.combine(hasSubscribedCloudStorageInKdanCloudFlow) { bool1: Boolean, bool2: Boolean -> bool1 || bool2 }.stateIn(CoroutineScope(Dispatchers.Default), SharingStarted.Eagerly, false)
    private val hasSubscribedCloudStorageLiveData = hasSubscribedCloudStorageFlow.asLiveData().apply { observeForever { } }
    private val hasSubscribedD365InKdanCloudFlow = cloudReceiptStore.hasSubscribedD365Flow
    /**
     * Left as a cold flow; it only starts running through the eager stateIn of the combined flow
     * on the next line.
     */
    private val hasSubscribedD365InGooglePlayFlow = googlePlaySubscriptionPurchasesFlow.map { purchases -> purchases.any { purchase -> purchase.receipt?.productId in provideD365ItemSkuList() } }
    private val hasSubscribedD365Flow = hasSubscribedD365InGooglePlayFlow.combine(hasSubscribedD365InKdanCloudFlow) { bool1: Boolean, bool2: Boolean -> bool1 || bool2 }.stateIn(CoroutineScope(Dispatchers.Default), SharingStarted.Eagerly, false)
    private val hasSubscribedD365LiveData = hasSubscribedD365Flow.asLiveData().apply { observeForever { } }
    private val hasSubscribedC365InKdanCloudFlow = cloudReceiptStore.hasSubscribedC365Flow
    private val hasSubscribedC365InGooglePlayFlow = googlePlaySubscriptionPurchasesFlow.map { purchases -> purchases.any { purchase -> purchase.receipt?.productId in provideC365ItemSkuList() } }.stateIn(CoroutineScope(Dispatchers.Default), SharingStarted.Eagerly, false)
    private val hasSubscribedC365Flow = hasSubscribedC365InGooglePlayFlow.combine(hasSubscribedC365InKdanCloudFlow) { bool1: Boolean, bool2: Boolean -> bool1 || bool2 }.stateIn(CoroutineScope(Dispatchers.Default), SharingStarted.Eagerly, false)
    private val hasSubscribedC365LiveData = hasSubscribedC365Flow.asLiveData().apply { observeForever { } }
    /**
     * Derived from the two combined flags, so it updates whenever either of them changes.
     */
    private val hasSubscribedC365OrD365Flow = hasSubscribedC365Flow.combine(hasSubscribedD365Flow) { bool1: Boolean, bool2: Boolean -> bool1 || bool2 }.stateIn(CoroutineScope(Dispatchers.Default), SharingStarted.Eagerly, false)
    private val hasSubscribedC365OrD365LiveData = hasSubscribedC365OrD365Flow.asLiveData().apply { observeForever { } }
    private val hasPurchaseAnimationDeskProWithoutCloudInKdanCloudFlow = cloudReceiptStore.hasPurchasedAnimationDeskProWithoutCloudStorageFlow
    private val hasPurchaseAnimationDeskProWithoutCloudInGooglePlayFlow = AdProPurchaseFlow(googlePlayManagedProductPurchasesFlow).stateIn(CoroutineScope(Dispatchers.Default), SharingStarted.Eagerly, false)
    /**
     * The Play-side flag comes only from managed-product purchases and is OR-ed with the cloud
     * flag in the same way as the subscription flags.
     */
    private val hasPurchaseAnimationDeskProWithoutCloudFlow = hasPurchaseAnimationDeskProWithoutCloudInGooglePlayFlow.combine(hasPurchaseAnimationDeskProWithoutCloudInKdanCloudFlow) { bool1: Boolean, bool2: Boolean -> bool1 || bool2 }.stateIn(CoroutineScope(Dispatchers.Default), SharingStarted.Eagerly, false)
    private val hasPurchaseNoteLedgeProWithoutCloudInKdanCloudFlow = cloudReceiptStore.hasPurchasedNoteLedgeProWithoutCloudStorageFlow
    private val hasPurchaseNoteLedgeProWithoutCloudInGooglePlayFlow = NlProPurchaseFlow(googlePlayManagedProductPurchasesFlow).stateIn(CoroutineScope(Dispatchers.Default), SharingStarted.Eagerly, false)
    private val hasPurchaseNoteLedgeProWithoutCloudFlow = hasPurchaseNoteLedgeProWithoutCloudInGooglePlayFlow.combine(hasPurchaseNoteLedgeProWithoutCloudInKdanCloudFlow) { bool1: Boolean, bool2: Boolean -> bool1 || bool2 }.stateIn(CoroutineScope(Dispatchers.Default), SharingStarted.Eagerly, false)
    private val hasPurchaseVeldeRexProWithoutCloudInKdanCloudFlow = cloudReceiptStore.hasPurchasedVeldeRexProWithoutCloudStorageFlow
    private val hasPurchaseVeldeRexProWithoutCloudInGooglePlayFlow = HasWovProPurchaseFlow(googlePlayManagedProductPurchasesFlow).stateIn(CoroutineScope(Dispatchers.Default), SharingStarted.Eagerly, false)
    private val hasPurchaseVeldeRexProWithoutCloudFlow = hasPurchaseVeldeRexProWithoutCloudInGooglePlayFlow.combine(hasPurchaseVeldeRexProWithoutCloudInKdanCloudFlow) { bool1: Boolean, bool2: Boolean -> bool1 || bool2 }.stateIn(CoroutineScope(Dispatchers.Default), SharingStarted.Eagerly, false)
    /**
     * Exposed unchanged to callers through isSendingReceiptToKdanCloud().
     */
    private val isSendingReceiptToKdanCloud = cloudReceiptStore.isSendingReceiptToKdanCloudFlow

    init {
        // Connects in the background and, only on an OK setup, loads both SkuDetails lists. If
        // setup fails, the lists stay empty until fetchSkuDetail or preparePurchasing is called.
        GlobalScope.launch(Dispatchers.IO) {
            startConnectionAsync { result ->
                if (result) fetchSkuDetailAsync()
            }
        }
    }

    /**
     * After this call isReady is false; preparePurchasing or startConnection opens a new
     * connection.
     */
    fun endConnection() {
        billingClient.endConnection()
    }

    /**
     * Called after the onPurchased callbacks and before the shared-flow emission, with the
     * flattened SKU list of the purchase update.
     */
    open fun onGooglePlayPurchaseSuc(skuList: List<String>) {

    }

    /**
     * Start connection asynchronously.
     *
     * @param onFinish, result: Boolean.
     */
    private fun startConnectionAsync(onFinish: ((result: Boolean) -> Unit)? = null) {
        // Each call begins a new setup attempt on the same client. onFinish is called at most
        // once, and only from onBillingSetupFinished.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // The onConnected callbacks run before onFinish, so they have already seen the
                // connection by the time a caller waiting on startConnection or init continues.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // BillingClient is ready.
                    onConnected.forEach { it() }
                    onFinish?.invoke(true)
                } else {
                    onFinish?.invoke(false)
                }

            }

            // No onFinish result is sent here, so a caller waiting on startConnection() is not
            // released by a disconnect.
            override fun onBillingServiceDisconnected() {
                onDisconnected.forEach { it() }
            }
        })
    }

    /**
     * Start connection asynchronously and return single Boolean.
     */
    fun startConnection() = Single.create<Boolean> { emitter ->
        startConnectionAsync { result ->
            emitter.onSuccess(result)
        }
    }

    /**
     * Query subscription sku details from Google Play.
     */
    private fun fetchSubsSkuDetailAsync(onFinish: ((Boolean) -> Unit)? = null) {
        // Gathers every subscription SKU the subclass knows about; distinct() below drops SKUs
        // that appear in more than one list.
        val allSubsSkuList = mutableListOf<String>()
        allSubsSkuList += provideD365ItemSkuList()
        allSubsSkuList += provideC365ItemSkuList()
        allSubsSkuList += provideCloudStorageItemSkuList()
        allSubsSkuList += provideAllSubscriptionItemSkuList()

        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(allSubsSkuList.distinct()).setType(BillingClient.SkuType.SUBS)

        billingClient.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
            if (!skuDetailsList.isNullOrEmpty()) {
                // An empty or null answer does not clear the list, so a later failed query cannot
                // remove prices that were already loaded.
                subscriptionSkuDetailsListFlowImp.value = skuDetailsList
            }

            // Reports only the response code. An OK result with no matching SKUs still counts as
            // success, which is why preparePurchasing checks for the SKU again.
            onFinish?.invoke(billingResult.responseCode == BillingClient.BillingResponseCode.OK)
        }
    }

    /**
     * Query managed product sku details from Google Play.
     */
    private fun fetchInAppSkuDetailAsync(onFinish: ((Boolean) -> Unit)? = null) {
        // The in-app SKU list is passed as built, without the distinct() step used for
        // subscriptions.
        val allInAppSkuList = mutableListOf<String>()
        allInAppSkuList += provideConsumableManagedProductItemSkuList()
        allInAppSkuList += provideNonConsumableManagedProductItemSkuList()

        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(allInAppSkuList).setType(BillingClient.SkuType.INAPP)

        billingClient.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
            if (!skuDetailsList.isNullOrEmpty()) {
                managedProductSkuDetailsListFlowImp.value = skuDetailsList
            }

            onFinish?.invoke(billingResult.responseCode == BillingClient.BillingResponseCode.OK)
        }
    }

    /**
     * Fetch all sku details
     */
    private fun fetchSkuDetailAsync(onFinish: ((Boolean) -> Unit)? = null) = fetchSubsSkuDetailAsync { resultSubs ->
        fetchInAppSkuDetailAsync { resultInApp ->
            onFinish?.invoke(resultSubs && resultInApp)
        }
    }

    /**
     * The subscription query runs first and the in-app query only after it returns. The Single
     * emits true only if both were OK; for example, subs OK and in-app failing gives false. It
     * never signals an error.
     */
    fun fetchSkuDetail() = Single.create<Boolean> { emitter ->
        fetchSkuDetailAsync { result ->
            emitter.onSuccess(result)
        }
    }

    /**
     * Query purchases from Google Play, then update to googlePlayPurchaseStore.
     */
    fun fetchSubscriptionPurchaseFromGooglePlay() {
        // queryPurchases is synchronous, so this blocks the calling thread; the async wrappers
        // below run it on an IO thread.
        Logger.info("Fetching subscription purchase from Google Play ...")

        val result = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
        val apiSucceed = result.billingResult.responseCode == BillingClient.BillingResponseCode.OK

        Logger.info("Fetch subscription purchase from Google Play ${if (apiSucceed) "success" else "failed"}.")
        // On failure the store keeps its previous subscription purchases.
        if (!apiSucceed) return

        Logger.info("Purchase list size: ${result.purchasesList?.size}")
        // Each completed purchase is posted to the cloud and acknowledged if needed.
        result.purchasesList?.forEach { purchase ->
            if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                // Pending purchases are skipped until they are completed.
            } else {
                // Sent without waiting, and any error is discarded, so the store update below does
                // not depend on the cloud reply.
                sendReceiptToKdanCloud(purchase).subscribeOn(Schedulers.io()).subscribe({}, {})

                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                    // The acknowledgement result is ignored; an unacknowledged purchase is retried
                    // on the next fetch because isAcknowledged is still false.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams) {}
                }
            }
        }

        // The whole list, pending purchases included, replaces the stored subscriptions; purchases
        // whose JSON cannot be parsed are left out.
        result.purchasesList
            ?.mapNotNull { purchase -> purchase.toGooglePlayPurchase() }
            ?.let { googlePlayPurchaseStore.updateSubscriptionPurchase(it) }
    }

    @SuppressLint("CheckResult")
    fun fetchSubscriptionFromGooglePlayAndCloudAsync() {
        // Play is queried first and the cloud second, one after the other on the same IO thread;
        // completion and errors are both ignored.
        Completable.create { emitter ->
            fetchSubscriptionPurchaseFromGooglePlay()
            fetchReceiptFromKdanCloud()
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
            .subscribe({}, {})
    }

    /**
     * Query purchases from Google Play, then update to googlePlayPurchaseStore.
     */
    fun fetchManagedProductsReceiptFromGooglePlay() {
        // Synchronous query of in-app purchases.
        val result = billingClient.queryPurchases(BillingClient.SkuType.INAPP)

        // A failed query becomes null here, which later clears the stored managed products instead
        // of keeping the old ones.
        val purchasesList = if (result.billingResult.responseCode == BillingClient.BillingResponseCode.OK) result.purchasesList else null

        // Only purchases with at least one non-consumable SKU are posted and acknowledged; a
        // purchase whose only SKU is consumable is skipped here.
        val googlePlayReceiptList = purchasesList
            ?.filter { purchase -> purchase.skus.any { it in provideNonConsumableManagedProductItemSkuList() } }
            ?: listOf()

        googlePlayReceiptList.forEach { purchase ->
            if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                // Pending purchases are skipped until they are completed.
            } else {
                sendReceiptToKdanCloud(purchase).subscribeOn(Schedulers.io()).subscribe({}, {})

                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams) {}
                }
            }
        }

        // The store receives every in-app purchase from Play, consumables and pending ones
        // included, not only the filtered list.
        googlePlayPurchaseStore.updateManagedProductPurchase((purchasesList ?: listOf()).mapNotNull { inAppPurchase ->
            inAppPurchase.toGooglePlayPurchase()
        })
    }

    @SuppressLint("CheckResult")
    fun fetchManagedProductsFromGooglePlayAndCloudAsync() {
        Completable.create { emitter ->
            fetchManagedProductsReceiptFromGooglePlay()
            fetchReceiptFromKdanCloud()
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
            .subscribe({}, {})
    }

    /**
     * Parses the purchase JSON with Gson and keeps the signature alongside it; any parsing
     * exception turns the purchase into null so that the callers' mapNotNull drops it.
     */
    private fun Purchase.toGooglePlayPurchase(): GooglePlayPurchase? {
        Logger.info("Purchase to GooglePlayPurchase ...")
        return try {
            val receipt = Gson().fromJson(originalJson, GooglePlayPurchase.Receipt::class.java)
            Logger.info("Purchase to GooglePlayPurchase success.")
            GooglePlayPurchase(signature, receipt)
        } catch (e: Exception) {
            Logger.info("Purchase to GooglePlayPurchase failed.")
            null
        }
    }

    /**
     * Send purchase to Kdan Cloud server to register.
     */
    private fun sendReceiptToKdanCloud(purchase: Purchase) = sendReceiptToKdanCloud(purchase.signature, purchase.originalJson)

    /**
     * Send purchase to Kdan Cloud server to register.
     */
    internal fun sendReceiptToKdanCloud(signature: String, originalJson: String) = Single.create<Boolean> { emitter ->
        val result = cloudReceiptStore.postReceiptToCloud(
            receipt = originalJson,
            signature = signature
        )
        // The hook runs after the Single has already delivered the result, so it cannot change
        // what the subscriber receives.
        emitter.onSuccess(result)
        onSentReceiptToKdanCloud(result, originalJson)
    }

    /**
     * Send all Google purchases to Kdan Cloud server to register.
     */
    fun sendAllGooglePlayReceiptToKdanCloud() = Observable.create<Boolean> { emitter ->
        val googlePlayPurchaseList = mutableListOf<GooglePlayPurchase>()
        // Works on a snapshot of the two stored lists taken at subscription time; later store
        // updates are not picked up.
        googlePlayPurchaseList.addAll(googlePlayPurchaseStore.subscriptionPurchasesFlow.value)
        googlePlayPurchaseList.addAll(googlePlayPurchaseStore.managedProductPurchasesFlow.value)

        googlePlayPurchaseList.forEach { purchase ->
            val signature = purchase.signature

            if (signature != null) {
                val receiptJsonString = Gson().toJson(purchase.receipt)
                if (receiptJsonString != null) {
                    // The post runs synchronously on the subscribing thread, one receipt at a
                    // time, so the Observable emits one Boolean per purchase with a signature. For
                    // example, three stored purchases with one missing signature give two
                    // emissions, then completion.
                    val result = sendReceiptToKdanCloud(signature, receiptJsonString).blockingGet()

                    emitter.onNext(result)
                }
            }
        }

        // Completes even when some posts returned false; false values arrive through onNext, not
        // as errors.
        emitter.onComplete()
    }

    /**
     * Consume the purchase and wait for the result.
     */
    fun consumePurchase(purchase: Purchase): Boolean {
        return consumePurchase(purchase.purchaseToken, purchase.developerPayload)
    }

    /**
     * Turns the async consume into a blocking call that returns only after the consume callback
     * has delivered its result.
     */
    @Throws(InterruptedException::class)
    fun consumePurchase(purchaseToken: String, developerPayload: String): Boolean {
        var consumeResult = false
        var isFinished = false

        val lock = ReentrantLock()
        val condition = lock.newCondition()

        // Holding the lock across the async call and the wait means the callback cannot signal
        // before the wait starts. Because the lock is reentrant, a callback that runs on this
        // thread can still take it and set isFinished.
        lock.withLock {
            consumePurchaseAsync(purchaseToken, developerPayload) { result ->
                lock.withLock {
                    consumeResult = result
                    isFinished = true
                    condition.signal()
                }
            }

            // The callback may already have run on this thread.
            while (!isFinished) {
                // await releases the lock while waiting, which lets the callback thread acquire
                // it, and retakes it before the loop checks isFinished again.
                condition.await()
            }
        }

        return consumeResult
    }

    fun consumePurchaseAsync(purchase: Purchase, callback: (Boolean) -> Unit) {
        // A null payload becomes an empty string so that the non-null overload can be used.
        consumePurchaseAsync(purchase.purchaseToken, purchase.developerPayload ?: "", callback)
    }

    fun consumePurchaseAsync(purchaseToken: String, developerPayload: String, callback: (Boolean) -> Unit) {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()

        // Only the token goes into ConsumeParams. The callback receives true only for an OK
        // response code.
        billingClient.consumeAsync(consumeParams) { billingResult, _ ->
            callback.invoke(billingResult.responseCode == BillingClient.BillingResponseCode.OK)
        }
    }

    fun startPurchasingFlow(activity: Activity, sku: String): Boolean {
        Logger.info("Start purchasing flow, sku: $sku")

        // Uses only the cached SkuDetails, so it returns false until a details fetch has loaded
        // this SKU.
        val skuDetails = getSkuDetails(sku)

        val result = if (skuDetails != null) {
            val flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build()
            val billingResult = billingClient.launchBillingFlow(activity, flowParams)

            // True only means the purchase screen was launched; the outcome arrives later through
            // the billing listener.
            billingResult.responseCode == BillingClient.BillingResponseCode.OK
        } else {
            false
        }
        Logger.info("Start purchasing flow ${if(result) "success" else "failed"}.")

        return result
    }

    /**
     * Refreshes the cloud receipts, which feed the cloud side of every entitlement flag.
     */
    fun fetchReceiptFromKdanCloud() {
        cloudReceiptStore.fetchReceiptFromCloud()
    }

    fun fetchSubscriptionReceiptFromKdanCloud() {
        fetchReceiptFromKdanCloud()
    }

    @SuppressLint("CheckResult")
    fun fetchSubscriptionReceiptFromKdanCloudAsync(callback: (() -> Unit)? = null) {
        // Runs the cloud fetch on an IO thread.
        Completable.create { emitter ->
            fetchReceiptFromKdanCloud()
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
            .doFinally {
                // doFinally runs after completion or error, so the callback is always invoked, on
                // the IO thread rather than the caller's thread.
                callback?.invoke()
            }.subscribe({}, {})
    }

    /**
     * Please override this method to know purchase state.
     */
    open fun onSentReceiptToKdanCloud(result: Boolean, originalJson: String) {

    }

    // region provide items subscription sku

    abstract fun provideC365ItemSkuList(): List<String>
    abstract fun provideD365ItemSkuList(): List<String>
    abstract fun provideCloudStorageItemSkuList(): List<String>
    /**
     * Consumable SKUs are used only for the in-app details query;
     * fetchManagedProductsReceiptFromGooglePlay neither posts nor acknowledges them.
     */
    abstract fun provideConsumableManagedProductItemSkuList(): List<String>
    /**
     * Used both for the in-app details query and to decide which in-app purchases are posted and
     * acknowledged.
     */
    abstract fun provideNonConsumableManagedProductItemSkuList(): List<String>
    /**
     * Merged with the other subscription lists before the subscription details query.
     */
    abstract fun provideAllSubscriptionItemSkuList(): List<String>

    // endregion

    // region get functions

    /**
     * Get price string. It will be changed according to the region.
     */
    fun getPrice(sku: String) = getSkuDetails(sku)?.price

    /**
     * Get currency code. It will be changed according to the region.
     */
    fun getCurrencyCode(sku: String) = allSkuDetailsListFlow.value.firstOrNull { it.sku == sku }?.priceCurrencyCode

    /**
     * Get SkuDetails. You will get null if it doesn't get SkuDetails from Google Play. Please make sure you called `fetchSkuDetail` or `preparePurchasing` first and get onSuccess.
     */
    private fun getSkuDetails(sku: String): SkuDetails? = allSkuDetailsListFlow.value.firstOrNull { it.sku == sku }

    /**
     * Get purchase history from Google Play.
     * Please make sure if you want to get the latest purchase history. Don't use this method. Instead of this, registering onPurchased callback to receive the latest purchase.
     */
    fun getSubscribedItemGroupInGooglePlayFlow() = subscribedItemGroupInGooglePlayFlow
    fun getSubscribedItemGroupInGooglePlayLiveData() = subscribedItemGroupInGooglePlayLiveData
    /**
     * Returns the raw Play list, null on some failures, without checking the response code and
     * without updating the store.
     */
    fun getManagedProductReceiptFromGooglePlay() = billingClient.queryPurchases(BillingClient.SkuType.INAPP).purchasesList

    /**
     * Get purchase history from Kdan Cloud.
     * Please make sure if you want to get the latest purchase history. Don't use this method. Instead of this, registering onPurchased callback to receive the latest purchase.
     */
    fun getSubscribedItemGroupInKdanCloudFlow() = subscribedItemGroupInKdanCloudFlow
    fun getSubscribedItemGroupInKdanCloudLiveData() = subscribedItemGroupInKdanCloudLiveData

    // endregion

    // region helpers

    fun isSkuDetailExist(sku: String) = allSkuDetailsListFlow.value.any { it.sku == sku }
    /**
     * Same check as isSkuDetailExist, used by the readiness methods.
     */
    private fun isSkuDetailsFetched(sku: String) = allSkuDetailsListFlow.value.any { it.sku == sku }
    /**
     * Non-blocking: it checks the current connection and cache and never tries to recover.
     */
    fun isReadyForPurchasing(sku: String): Boolean {
        if (!billingClient.isReady) {
            return false
        }

        if (!isSkuDetailsFetched(sku)) {
            return false
        }

        return true
    }

    /**
     * Make sure you can get sku details and want to launch purchase flow. Otherwise, it will return false.
     * You can use this function or [isReadyForPurchasing].
     */
    fun preparePurchasing(sku: String): Boolean {
        // Blocks until the billing setup reports a result, so this must not be called on the
        // thread that delivers that result. A false setup ends the check.
        if (!billingClient.isReady) {
            if (!startConnection().blockingGet()) {
                return false
            }
        }

        if (!isSkuDetailsFetched(sku)) {
            // Refetches both lists and waits for them; a failure of either query returns false.
            if (!fetchSkuDetail().blockingGet()) {
                return false
            }

            // A SKU that Play does not return, even after a successful fetch, is still missing
            // here, so the method returns false.
            if (!isSkuDetailsFetched(sku)) {
                return false
            }
        }

        return true
    }

    fun getHasSubscribedCloudStorageFlow() = hasSubscribedCloudStorageFlow
    /**
     * Reads the current combined value without waiting for any pending fetch.
     */
    fun getHasSubscribedCloudStorage() = hasSubscribedCloudStorageFlow.value

    fun getHasSubscribedCloudStorageLiveData() = hasSubscribedCloudStorageLiveData
    fun getHasSubscribedCloudStorageInKdanCloudFlow() = hasSubscribedCloudStorageInKdanCloudFlow

    fun getHasSubscribedCloudStorageInKdanCloudLiveData() = hasSubscribedCloudStorageInKdanCloudLiveData

    fun getHasSubscribedCloudStorageInGooglePlayFlow(): StateFlow<Boolean> {
        return hasSubscribedCloudStorageInGooglePlayFlow
    }

    fun getHasSubscribedCloudStorageInGooglePlayLiveData() = hasSubscribedCloudStorageInGooglePlayLiveData
    fun getHasSubscribedD365Flow() = hasSubscribedD365Flow
    fun getHasSubscribedD365LiveData() = hasSubscribedD365LiveData
    fun getHasSubscribedC365Flow() = hasSubscribedC365Flow
    fun getHasSubscribedC365LiveData() = hasSubscribedC365LiveData
    fun getHasSubscribedC365OrD365Flow() = hasSubscribedC365OrD365Flow
    fun getHasSubscribedC365OrD365LiveData() = hasSubscribedC365OrD365LiveData
    fun getHasSubscribedC365OrD365() = hasSubscribedC365OrD365Flow.value
    fun getHasPurchaseAnimationDeskProWithoutCloudFlow() = hasPurchaseAnimationDeskProWithoutCloudFlow
    fun getHasPurchaseNoteLedgeProWithoutCloudFlow() = hasPurchaseNoteLedgeProWithoutCloudFlow
    fun getHasPurchaseVeldeRexProWithoutCloudFlow() = hasPurchaseVeldeRexProWithoutCloudFlow
    fun getOnPurchased() = onPurchased
    fun getOnPurchaseSucFlow() = onPurchaseSucFlow
    fun getOnConnected() = onConnected
    fun getOnDisconnected() = onDisconnected

    /**
     * Price in micro-units of the currency; for example, a price of 4.99 gives 4990000. It is null
     * when the SKU has not been loaded.
     */
    fun getPriceAmountMicros(sku: String): Long? = allSkuDetailsListFlow.value.find { it.sku == sku }?.let { skuDetails ->
        skuDetails.priceAmountMicros
    }

    fun getAllSkuDetailsListFlow() = allSkuDetailsListFlow

    fun getSubscriptionSkuDetailsListFlow() = subscriptionSkuDetailsListFlow
    fun getManagedProductSkuDetailsListFlow() = managedProductSkuDetailsListFlow
    /**
     * Returns the store's flow itself, not a snapshot of its value.
     */
    fun isSendingReceiptToKdanCloud() = isSendingReceiptToKdanCloud

    // endregion
}
