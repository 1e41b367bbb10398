/*
 * A singleton observer for lists of Google Play purchases that ignores every emitted list.
 */
package com.briribex.cloud.billing

import androidx.lifecycle.Observer

internal object SubscribedItemGroupInGooglePlayObserver : Observer<List<GooglePlayPurchase>> {

    override fun onChanged(value: List<GooglePlayPurchase>) {
        // No need to implement
    }
}
