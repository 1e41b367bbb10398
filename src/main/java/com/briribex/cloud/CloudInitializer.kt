/*
 * Sets up the cloud module once per process. It fills ApiConstants from the app's metadata, takes
 * the cloud user and receipt store from Koin, and starts a background collector. That collector
 * asks SubscribeTopicWorker to refresh FCM topics whenever the login or subscription state
 * changes. Repeated initialize calls are allowed, but only the first one does the work.
 */
package com.briribex.cloud

import android.content.Context

import com.briribex.cloud.apirequester.ApiConstants
import com.briribex.cloud.billing.CloudReceiptStore
import com.briribex.cloud.cloudmessage.topic.SubscribeTopicWorker
import com.briribex.cloud.screen.model.KdanCloudUser

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

import org.koin.java.KoinJavaComponent
import com.google.firebase.iid.FirebaseInstanceId

object CloudInitializer {
    /**
     * Set inside the lock once setup has started, so later calls return without doing anything.
     */
    var initialized = false
    /**
     * Starts at Config.defaultEnabled, and nothing in this object writes to it.
     */
    var enabled: MutableStateFlow<Boolean> = MutableStateFlow(Config.defaultEnabled)

    /**
     * The default abbrName maps known package names to a short code, for example
     * "com.briribex.android.signhere" gives "DS"; any other package passes its own name.
     */
    fun initialize(
        context: Context,
        abbrName: String = when (context.packageName) {
            "com.briribex.android.animationdeskcloud" -> "AD"
            "com.briribex.android.noteledgelite" -> "NL"
            "com.briribex.android.pdfreader.google.pad" -> "PR"
            "com.briribex.android.signhere" -> "DS"
            "com.briribex.android.velderex" -> "WO"
            else -> context.packageName
        },
        versionName: String = try {
            // A failed lookup and a null versionName both give "".
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        },
    ) {
        synchronized(this) {
            if (!initialized) {
                ApiConstants.initFromMetaData(context, abbrName, versionName)

                // Koin must already hold definitions for both types, or these lookups throw.
                val cloudUser: KdanCloudUser = KoinJavaComponent.get(KdanCloudUser::class.java, null, null)
                val cloudReceiptStore: CloudReceiptStore = KoinJavaComponent.get(CloudReceiptStore::class.java, null, null)
                // Subscribes to the FCM topics in the background
                CoroutineScope(Dispatchers.IO).launch {
                    subscribeFcmTopics(cloudUser, cloudReceiptStore, context)
                }
                initialized = true
            }
        }
    }
}

/**
 * Asks for the FCM topics again whenever the login or a subscription changes, the current states
 * included. Without an FCM token no request is sent.
 */
suspend fun subscribeFcmTopics(user: KdanCloudUser, receiptStore: CloudReceiptStore, context: Context) {
    combine(
        user.isLoggedInFlow,
        receiptStore.hasSubscribedC365OrD365Flow,
        receiptStore.hasSubscribedCloudStorageFlow,
    ) { isLoggedIn, hasC365OrD365, hasCloudStorage -> Triple(isLoggedIn, hasC365OrD365, hasCloudStorage) }
        .collect {
            // Without a token this emission is dropped, and no request goes out until the next
            // state change.
            if (FirebaseInstanceId.getInstance().token != null) {
                SubscribeTopicWorker.sendRequest(context, "CloudInitializer")
            }
        }
}
