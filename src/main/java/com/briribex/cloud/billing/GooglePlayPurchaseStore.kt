/*
 * Keeps the latest Google Play subscription and managed product purchase lists in private shared
 * preferences as JSON arrays, and republishes each list through a state flow. At construction each
 * flow is seeded from its saved entry, so collectors start from the last persisted list. Each
 * update method writes the new list to preferences first and then sets the matching flow.
 */
package com.briribex.cloud.billing

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import logger.Logger2 as Logger

/**
 * Save Google Play purchases. Data includes both subscription and managed product purchases.
 */
class GooglePlayPurchaseStore(context: Context) {
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    /**
     * Seeded by parsing the saved JSON as an array; if the key is absent or the parse yields null,
     * the flow starts with an empty list.
     */
    private val subscriptionPurchasesFlowImp: MutableStateFlow<List<GooglePlayPurchase>> =
        run {
            val savedSharedPreferencesString =
                sharedPreferences.getString(SP_KEY_SUBSCRIPTION_PURCHASES, "")
            MutableStateFlow(
                Gson().fromJson(
                    savedSharedPreferencesString,
                    Array<GooglePlayPurchase>::class.java
                )?.toList()
                    ?: emptyList()
            )
        }
    /**
     * Same seeding as the subscription flow, but read from the managed product key.
     */
    private val managedProductPurchasesFlowImp: MutableStateFlow<List<GooglePlayPurchase>> =
        run {
            val savedSharedPreferencesString =
                sharedPreferences.getString(SP_KEY_MANAGED_PRODUCT_PURCHASES, "")
            MutableStateFlow(
                Gson().fromJson(
                    savedSharedPreferencesString,
                    Array<GooglePlayPurchase>::class.java
                )?.toList()
                    ?: emptyList()
            )
        }

    /**
     * Read-only views of the backing flows: callers can observe them, but only the update methods
     * change them.
     */
    val subscriptionPurchasesFlow: StateFlow<List<GooglePlayPurchase>>
        get() = subscriptionPurchasesFlowImp
    val managedProductPurchasesFlow: StateFlow<List<GooglePlayPurchase>>
        get() = managedProductPurchasesFlowImp

    fun updateManagedProductPurchase(purchases: List<GooglePlayPurchase>) {
        // apply() queues the disk write asynchronously, so the flow below is updated without
        // waiting for it. The saved list is replaced whole, not merged.
        sharedPreferences.edit()
            .putString(SP_KEY_MANAGED_PRODUCT_PURCHASES, Gson().toJson(purchases))
            .apply()
        managedProductPurchasesFlowImp.value = purchases
    }

    fun updateSubscriptionPurchase(purchases: List<GooglePlayPurchase>) {
        Logger.debug(
            """
            Save subscription purchases into preferences.
            Purchase list size:${purchases.size}
            Purchases:
            ${purchases.joinToString("\n") { "$it" }}
        """.trimIndent()
        )
        sharedPreferences.edit()
            .putString(SP_KEY_SUBSCRIPTION_PURCHASES, Gson().toJson(purchases))
            .apply()
        // StateFlow compares by equality, so collectors are notified only when the new list
        // differs from the current one.
        subscriptionPurchasesFlowImp.value = purchases
    }

    /**
     * Preference file name and keys; renaming them leaves purchases saved under the old names
     * unread.
     */
    companion object {
        const val SP_NAME = "googlePlayPurchaseStore"
        const val SP_KEY_SUBSCRIPTION_PURCHASES = "subscriptionPurchases"
        const val SP_KEY_MANAGED_PRODUCT_PURCHASES = "managedProductPurchases"
    }
}
