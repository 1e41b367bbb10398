/*
 * Posts each signed Google Play purchase receipt to the cloud, then asks the receipt store to
 * fetch receipts back. Subscription and managed-product purchases are merged into one list and
 * passed on only while the store reports posting is available. They are debounced for one second,
 * so a burst of changes sends one batch.
 */
package com.briribex.cloud.billing

import android.content.Context
import android.net.ConnectivityManager
import com.google.gson.Gson
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter

// True when the active network is connected; any failure counts as offline.
private val Context.isConnecting: Boolean
	get() = try {
		val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
		manager?.activeNetworkInfo?.isConnected ?: false
	} catch (e: Exception) {
		false
	}

suspend fun BillingRepository.syncReceipts(context: Context) {
	googlePlaySubscriptionPurchasesFlow
		.combine(googlePlayManagedProductPurchasesFlow) { subscriptions, managedPurchases ->
			mutableListOf<GooglePlayPurchase>().apply {
				addAll(subscriptions)
				addAll(managedPurchases)
			}
		}
		.combine(cloudReceiptStore.isAvailableToPostReceiptFlow) { purchases, isAvailable ->
			isAvailable to purchases
		}
		.filter { (isAvailable, _) ->
			isAvailable
		}
		.debounce(1000)
		.collect { (_, purchases) ->
			purchases.forEach { purchase ->
				val signature = purchase.signature
				if (signature != null) {
					val receipt = Gson().toJson(purchase.receipt)

					if (receipt != null && context.isConnecting) {
						try {
							// blockingGet holds this coroutine's thread until the send finishes,
							// and the empty catch lets the remaining receipts still be sent after
							// one fails.
							sendReceiptToKdanCloud(signature, receipt).blockingGet()
						} catch (e: Exception) {
						}
					}
				}
			}

			// The fetch runs once per batch, after all sends, even if some posts failed; it is
			// skipped when offline.
			try {
				if (context.isConnecting) {
					cloudReceiptStore.fetchReceiptFromCloud()
				}
			} catch (e: Exception) {
			}
		}
}
