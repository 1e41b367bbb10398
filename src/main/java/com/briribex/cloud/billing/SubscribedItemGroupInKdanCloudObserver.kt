/*
 * A singleton observer of product group lists that discards each emitted list and keeps no state.
 */
package com.briribex.cloud.billing

import androidx.lifecycle.Observer
import com.briribex.cloud.KdanProductGroup

internal object SubscribedItemGroupInKdanCloudObserver : Observer<List<KdanProductGroup>> {
    override fun onChanged(value: List<KdanProductGroup>) {
        // No need to implement
    }
}
