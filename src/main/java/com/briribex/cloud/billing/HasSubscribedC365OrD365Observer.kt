/*
 * A singleton Boolean LiveData observer that ignores every change.
 */
package com.briribex.cloud.billing

import androidx.lifecycle.Observer

internal object HasSubscribedC365OrD365Observer : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        // No need to implement
    }
}
