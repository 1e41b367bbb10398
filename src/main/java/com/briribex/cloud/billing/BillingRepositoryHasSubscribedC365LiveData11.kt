/*
 * Observer that ignores every value, including null, while its registration keeps the LiveData
 * active.
 */
package com.briribex.cloud.billing

import androidx.lifecycle.Observer

internal class BillingRepositoryHasSubscribedC365LiveData11 : Observer<Boolean?> {
    override fun onChanged(t: Boolean?) {
        //do nothing
    }
}
