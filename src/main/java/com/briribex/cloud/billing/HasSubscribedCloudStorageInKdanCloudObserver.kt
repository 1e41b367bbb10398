/*
 * A stateless singleton Boolean observer whose onChanged discards every value.
 */
package com.briribex.cloud.billing

import androidx.lifecycle.Observer

internal object HasSubscribedCloudStorageInKdanCloudObserver : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        // No need to implement
    }
}
